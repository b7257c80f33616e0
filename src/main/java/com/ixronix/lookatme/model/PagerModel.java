/*
 * Describes one pager page. The one-image constructor fills imagePath; the two-image constructor
 * fills imagePath1 and imagePath2 and sets isDoubleView. The unused path fields stay null.
 */
package com.ixronix.lookatme.model;

import java.io.Serializable;

public class PagerModel implements Serializable {
    public String imagePath, imagePath1, imagePath2;
    public String pageInfo;
    public boolean isDoubleView;
    public boolean isSelected;

    public PagerModel(String imagePath, String pageInfo) {
        this.imagePath = imagePath;
        this.pageInfo = pageInfo;
    }

    public PagerModel(String imagePath1, String imagePath2, String pageInfo) {
        this.imagePath1 = imagePath1;
        this.imagePath2 = imagePath2;
        this.pageInfo = pageInfo;
        isDoubleView = true;
    }
}
