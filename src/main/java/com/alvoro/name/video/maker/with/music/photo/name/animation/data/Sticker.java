package com.alvoro.name.video.maker.with.music.photo.name.animation.data;

/**
 * A sticker category and how many stickers it holds, numbered from 1.
 */
public class Sticker {
    private String category;
    private int number;

    public String getCategory() {
        return category;
    }

    public int getNumber() {
        return number;
    }
}
