/*
 * Holds a status string and a list of Article objects, both public.
 */
package com.solrezo.moneymanager.model;

import java.util.List;

public class BlogResponse {
    public String status;
    public List<Article> articles;
}
