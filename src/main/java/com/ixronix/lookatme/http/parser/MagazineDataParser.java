/*
 * Turns a JSON array of page objects into PageModels. Every entry needs pageNo as an integer, plus
 * formattedDate and imagePath. A null response, invalid JSON or any bad entry gives an empty list,
 * since the catch discards pages already parsed.
 */
package com.ixronix.lookatme.http.parser;

import com.ixronix.lookatme.model.PageModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MagazineDataParser {

    public ArrayList<PageModel> getMagazineData(String response) {
        ArrayList<PageModel> pageModels = new ArrayList<>();
        if (response == null) {
            return pageModels;
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PageModel pageModel = new PageModel();
                pageModel.pageNo = jsonObject.getInt("pageNo");
                pageModel.formattedDate = jsonObject.getString("formattedDate");
                pageModel.imagePath = jsonObject.getString("imagePath");
                pageModels.add(pageModel);
            }
        } catch (JSONException e) {
            pageModels.clear();
        }
        return pageModels;
    }
}
