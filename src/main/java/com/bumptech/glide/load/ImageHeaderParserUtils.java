/*
 * Asks an ordered list of image header parsers for an image's orientation or type, or whether it
 * has JPEG MPF data. The image can come from a file-descriptor rewinder, an InputStream or a
 * ByteBuffer. Each public method wraps its source in a small reader callback that runs one parser
 * and rewinds the source in a finally block, so the next parser starts from the beginning. A
 * per-query internal loop walks the parsers in list order and stops at the first definitive
 * answer. Streams that cannot mark are wrapped in a RecyclableBufferedInputStream backed by the
 * array pool.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

public abstract class ImageHeaderParserUtils {
  /**
   * Callback contract shared by the three reader interfaces: run one parser against the source and
   * leave the source rewound, even if the parser throws.
   */
  private interface JpegMpfReader {
    boolean getHasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException;
  }

  private interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }

  private interface TypeReader {
    ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }

  public static int getOrientation(
      final List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            // Each parser gets a fresh FileInputStream on the descriptor, which is rewound first
            // so reading starts at offset 0.
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(
                      parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                // release hands the buffer back to the array pool without closing the stream, so
                // the shared descriptor stays open for later parsers.
                is.release();
              }
              // Rewinds again after the parser, leaving the descriptor at the start for the next
              // parser or the caller.
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  public static int getOrientation(
      final List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN_ORIENTATION without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    // A stream that already supports mark is used as is; otherwise the buffered wrapper supplies
    // mark and reset.
    final InputStream markableIs = is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // Read limit is 5242880 bytes (5 MiB). A parser that reads past it can invalidate the mark,
    // and the reset below then fails with an IOException.
    markableIs.mark(5242880);

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markableIs, byteArrayPool);
            } finally {
              // Returns the stream to the marked start, so each parser sees the same header bytes.
              markableIs.reset();
            }
          }
        });
  }

  public static int getOrientation(
      final List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A null buffer gives UNKNOWN_ORIENTATION without consulting any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(byteBuffer, byteArrayPool);
            } finally {
              // Restores the buffer so the next parser reads from the start again.
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Returns the first result other than UNKNOWN_ORIENTATION and skips the remaining parsers. An
   * empty list, or one where every parser gives UNKNOWN_ORIENTATION, yields UNKNOWN_ORIENTATION.
   * Duplicate entries are simply tried again.
   */
  private static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader callback)
      throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      // A parser that throws stops the loop: its source is still rewound, but later parsers are
      // not tried. Example: with results [UNKNOWN_ORIENTATION, 6], the method returns 6 after two
      // calls.
      final int result = callback.getOrientationAndRewind(parser);
      if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
        return result;
      }
    }
    return ImageHeaderParser.UNKNOWN_ORIENTATION;
  }

  public static ImageType getType(
      final List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(
                      parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                is.release();
              }
              // Same rewind-after-use rule as the orientation variant, so type and orientation
              // queries can run back to back on one descriptor.
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  public static ImageType getType(
      final List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields ImageType.UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    final InputStream markableIs = is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    markableIs.mark(5242880);

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markableIs);
            } finally {
              // Rewinds to the mark so a later parser, or a following decode, starts at the
              // header.
              markableIs.reset();
            }
          }
        });
  }

  /**
   * Unlike the other ByteBuffer queries, this one takes no array pool because parser.getType on a
   * buffer is called without one.
   */
  public static ImageType getType(final List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
      throws IOException {
    // A null buffer yields ImageType.UNKNOWN without consulting any parser.
    if (byteBuffer == null) {
      return ImageType.UNKNOWN;
    }

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(byteBuffer);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Same search as getOrientationInternal, with ImageType.UNKNOWN as the no-answer value instead of
   * UNKNOWN_ORIENTATION.
   */
  private static ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader callback)
      throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      final ImageType result = callback.getTypeAndRewind(parser);
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageType.UNKNOWN;
  }

  public static boolean hasJpegMpf(
      final List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return hasJpegMpfInternal(
        parsers,
        new JpegMpfReader() {
          @Override
          public boolean getHasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(
                      parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              // Opens a fresh buffered stream on the rewound descriptor for this parser, as the
              // orientation and type variants do.
              return parser.hasJpegMpf(is, byteArrayPool);
            } finally {
              if (is != null) {
                is.release();
              }
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  public static boolean hasJpegMpf(
      final List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream reports no MPF without consulting any parser.
    if (is == null) {
      return false;
    }

    final InputStream markableIs = is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    markableIs.mark(5242880);

    return hasJpegMpfInternal(
        parsers,
        new JpegMpfReader() {
          @Override
          public boolean getHasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.hasJpegMpf(markableIs, byteArrayPool);
            } finally {
              // Resets even after a true result, so the caller gets the stream back at its start.
              markableIs.reset();
            }
          }
        });
  }

  public static boolean hasJpegMpf(
      final List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A null buffer reports false without consulting any parser.
    if (byteBuffer == null) {
      return false;
    }

    return hasJpegMpfInternal(
        parsers,
        new JpegMpfReader() {
          @Override
          public boolean getHasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.hasJpegMpf(byteBuffer, byteArrayPool);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Returns true as soon as any parser reports MPF data; false results never stop the loop. An
   * empty list, or one where every parser says false, gives false.
   */
  private static boolean hasJpegMpfInternal(List<ImageHeaderParser> parsers, JpegMpfReader callback)
      throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      if (callback.getHasJpegMpfAndRewind(parser)) {
        return true;
      }
    }
    return false;
  }
}
