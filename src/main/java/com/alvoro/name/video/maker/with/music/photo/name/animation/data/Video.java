package com.alvoro.name.video.maker.with.music.photo.name.animation.data;

/**
 * A video category and how many clips it holds, numbered from 1.
 */
public class Video {
    private final String category;
    private final int number;

    public Video(String category, int number) {
        this.category = category;
        this.number = number;
    }

    public String getCategory() {
        return category;
    }

    public int getNumber() {
        return number;
    }
}
