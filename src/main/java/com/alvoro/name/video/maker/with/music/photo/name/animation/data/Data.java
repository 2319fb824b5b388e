package com.alvoro.name.video.maker.with.music.photo.name.animation.data;

import java.util.List;

/**
 * The content list the server hands out: the video categories and the sticker categories.
 */
public class Data {
    private List<Video> videos;
    private List<Sticker> stickers;

    public List<Video> getVideos() {
        return videos;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
