/*
 * Plain holder for one article with public mutable fields; with no constructor, fields start as
 * null or 0.
 */
package com.solrezo.moneymanager.model;

import java.util.List;

public class Article {
    public int id;
    public String title;
    public String author;
    public String date;
    public String category;
    public String url;
    public String featured_image;
    public List<Paragraph> paragraphs;
}
