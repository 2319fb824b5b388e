/*
 * Exercises Glide's ImageHeaderParserUtils with a two-parser list in which the first parser
 * consumes part of the source and always answers unknown, while the second is Glide's default
 * parser. The expected answers only come out if the utilities move past an unknown answer and give
 * the second parser the source from its start again. Type is checked through stream, buffer and
 * file-descriptor forms. EXIF orientation and MPF are checked on a copy whose orientation tag the
 * test writes. Null sources and an empty parser list must all give the "no answer" values.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The header-parser utilities: the first definite answer, the source rewound between parsers. */
@RunWith(RobolectricTestRunner.class)
public class HeaderParserTest {
    /**
     * One pool shared by every stream-form call; the buffer-form type call takes none.
     */
    private static final ArrayPool POOL = new LruArrayPool();
    /**
     * Relative paths resolve against the test's working directory: a JPEG fixture and the app's
     * PNG placeholder.
     */
    private static final Path JPEG = Path.of("stubs/server/content/namevideo/neon/thumb1.jpg");
    private static final Path PNG = Path.of("src/main/res/drawable/placeholder.png");

    /** A parser that reads part of the source, then has no answer. */
    static class ReadingParser implements ImageHeaderParser {
        @Override
        public ImageType getType(InputStream is) throws IOException {
            // Consuming eight bytes moves the stream off the header start, so the default parser
            // after it sees the whole header only if the stream is reset in between.
            is.read(new byte[8]);
            return ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer byteBuffer) {
            // Moving the buffer to position 8 is the buffer-form counterpart of reading eight
            // bytes: the next parser needs position 0 again.
            byteBuffer.position(8);
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
            is.read(new byte[8]);
            // Orientation uses the interface's own "unknown" constant, so the utilities must go on
            // to the next parser.
            return UNKNOWN_ORIENTATION;
        }

        @Override
        public int getOrientation(ByteBuffer byteBuffer, ArrayPool byteArrayPool) {
            byteBuffer.position(8);
            return UNKNOWN_ORIENTATION;
        }

        @Override
        public boolean hasJpegMpf(InputStream is, ArrayPool byteArrayPool) throws IOException {
            is.read(new byte[8]);
            return false;
        }

        @Override
        public boolean hasJpegMpf(ByteBuffer byteBuffer, ArrayPool byteArrayPool) {
            byteBuffer.position(8);
            return false;
        }
    }

    /**
     * Order matters: the reading parser comes first so that every call passes through a parser
     * that disturbs the source before the default parser answers.
     */
    private static final List<ImageHeaderParser> PARSERS = List.of(new ReadingParser(), new DefaultImageHeaderParser());

    /**
     * Reads the whole file into memory; a ByteArrayInputStream supports mark and reset, so the
     * utilities can rewind it between parsers.
     */
    private static InputStream stream(Path file) throws IOException {
        return new ByteArrayInputStream(Files.readAllBytes(file));
    }

    @Test
    public void typesComeThroughEachForm() throws IOException {
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(PARSERS, stream(JPEG), POOL));
        // The placeholder is expected to report PNG_A, which Glide uses for a PNG with an alpha
        // channel.
        assertEquals(ImageType.PNG_A, ImageHeaderParserUtils.getType(PARSERS, stream(PNG), POOL));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(PARSERS, ByteBuffer.wrap(Files.readAllBytes(JPEG))));
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(JPEG.toFile(), ParcelFileDescriptor.MODE_READ_ONLY)) {
            // Robolectric's descriptors don't seek back, so this form gets one parser.
            assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(List.of(new DefaultImageHeaderParser()), new ParcelFileDescriptorRewinder(fd), POOL));
        }
    }

    @Test
    public void exifOrientationComesThroughEachForm() throws IOException {
        // Works on a temporary copy, because saveAttributes rewrites the file in place and the
        // fixture must stay without a rotation tag.
        File rotated = File.createTempFile("rotated", ".jpg");
        Files.copy(JPEG, rotated.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ExifInterface exif = new ExifInterface(rotated.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ImageHeaderParserUtils.getOrientation(PARSERS, stream(rotated.toPath()), POOL));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ImageHeaderParserUtils.getOrientation(PARSERS, ByteBuffer.wrap(Files.readAllBytes(rotated.toPath())), POOL));
        // The untouched fixture gives unknown orientation, so the 90-degree answers above come
        // from the written tag.
        assertEquals(ImageHeaderParser.UNKNOWN_ORIENTATION, ImageHeaderParserUtils.getOrientation(PARSERS, stream(JPEG), POOL));
        // A JPEG with only an EXIF orientation tag carries no MPF data, so every parser answers
        // false.
        assertFalse(ImageHeaderParserUtils.hasJpegMpf(PARSERS, stream(rotated.toPath()), POOL));
    }

    @Test
    public void noSourceOrNoParserGivesNoAnswer() throws IOException {
        // The casts choose between the stream and buffer overloads, since a bare null would be
        // ambiguous.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(PARSERS, (InputStream) null, POOL));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(PARSERS, null));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(PARSERS, (InputStream) null, POOL));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(PARSERS, (ByteBuffer) null, POOL));
        assertFalse(ImageHeaderParserUtils.hasJpegMpf(PARSERS, (InputStream) null, POOL));
        assertFalse(ImageHeaderParserUtils.hasJpegMpf(PARSERS, (ByteBuffer) null, POOL));
        // An empty parser list leaves no parser to answer, so the call returns unknown even for a
        // valid JPEG.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(List.of(), stream(JPEG), POOL));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(List.of(), stream(JPEG), POOL));
    }
}
