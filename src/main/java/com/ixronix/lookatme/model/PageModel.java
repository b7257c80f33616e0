/*
 * Holds one page's number, its issue's formatted date and image path.
 */
package com.ixronix.lookatme.model;

public class PageModel {
    public int pageNo;
    public String formattedDate;
    public String imagePath;
}
