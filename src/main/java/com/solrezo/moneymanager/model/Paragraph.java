/*
 * Article paragraph holding text and an image string, both public fields.
 */
package com.solrezo.moneymanager.model;

public class Paragraph {
    public String text;
    public String image;
}
