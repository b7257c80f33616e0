/*
 * Turns a JSON array of cover objects into CoverModels. A null response, invalid JSON, or any
 * entry missing magazineId, formattedDate or coverImageUrl yields an empty list rather than a
 * partial one, because the catch clears what was already added. magazineUrl is optional; optString
 * turns a missing value into an empty string.
 */
package com.ixronix.lookatme.http.parser;

import com.ixronix.lookatme.model.CoverModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CoverDataParser {

    public ArrayList<CoverModel> getCoverData(String response) {
        ArrayList<CoverModel> coverModels = new ArrayList<>();
        if (response == null) {
            return coverModels;
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CoverModel coverModel = new CoverModel();
                coverModel.magazineId = jsonObject.getString("magazineId");
                coverModel.formattedDate = jsonObject.getString("formattedDate");
                coverModel.magazineUrl = jsonObject.optString("magazineUrl");
                coverModel.coverImageUrl = jsonObject.getString("coverImageUrl");
                coverModels.add(coverModel);
            }
        } catch (JSONException e) {
            coverModels.clear();
        }
        return coverModels;
    }
}
