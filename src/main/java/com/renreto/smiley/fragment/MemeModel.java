/*
 * Plain holder pairing a meme's name with its path; both fields are public and unchecked.
 */
package com.renreto.smiley.fragment;

public class MemeModel {
    public String name;
    public String path;
}
