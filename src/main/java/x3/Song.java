package x3;

/**
 * A song on the device: its title and the path of its file.
 */
public class Song {
    private final String title;
    private final String path;

    public Song(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
