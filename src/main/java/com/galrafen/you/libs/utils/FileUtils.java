/*
 * Appends text to a size-capped file and re-encodes images that are too large or need rotation.
 * save holds one static lock for the whole trim-and-append, so calls for every file run one at a
 * time and never use the temp.txt scratch file at once. When the file is over the limit,
 * everything before the second line that starts with the split marker is dropped before appending.
 * compressBitmap returns the original bytes when no work is needed or decoding fails.
 */
package com.galrafen.you.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class FileUtils {
    private static Object lock = new Object();

    /**
     * 保存字符串到文件
     */
    public static boolean save(File file, long limit, String split, String append){
        synchronized (lock){
            // A null or missing file counts as size 0 and skips trimming.
            if (getFilesSize(file) > limit) {
                // 超过大小时，丢弃第一段（以split开头的行之前的内容）
                try {
                    File temp = new File(file.getParentFile(), "temp.txt");
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    PrintWriter writer = new PrintWriter(new FileWriter(temp));
                    String line;
                    int count = 0;
                    while ((line = reader.readLine()) != null) {
                        // Example with split "#": lines #a, x, #b, y give counts 1, 1, 2, 2, so
                        // only #b and y are copied and the first segment is dropped.
                        if (line.startsWith(split)) {
                            ++count;
                        }
                        if (count > 1) {
                            // readLine strips line terminators and println restores them, so each
                            // copied line keeps one break.
                            writer.println(line);
                            writer.flush();
                        }
                    }
                    writer.close();
                    reader.close();

                    boolean successful = file.delete();
                    if (!successful) {
                        System.out.println("Could not delete file");
                    }
                    // If the rename fails, the text is appended at the original path, prefixed
                    // with a newline.
                    successful = temp.renameTo(file);
                    if (!successful) {
                        System.out.println("Could not rename file");
                        file = new File(file.getAbsolutePath());
                        append = "\n" + append;
                    }
                } catch (IOException e) {
                }
            }
            try {
                // Opened in append mode; the file is created if it does not exist.
                FileOutputStream oss = new FileOutputStream(file, true);
                PrintStream ps = new PrintStream(oss);
                ps.append(append);
                ps.flush();
                ps.close();
                oss.close();
            } catch (FileNotFoundException e) {
                return false;
            } catch (UnsupportedEncodingException e) {
                return false;
            } catch (IOException e) {
                return false;
            } catch (Exception e){
                // Any failure while appending returns false; an IOException during trimming goes
                // straight on to the append.
                return false;
            }
            return true;
        }
    }

    /**
     * 获取文件大小
     */
    private static long getFilesSize(File file){
        if(file == null) {
            return 0;
        } else if(!file.exists()) {
            return 0;
        } else {
            return file.length();
        }
    }

    /**
     * 压缩图片
     */
    public static byte[] compressBitmap(byte[] imageData, int rotate, int width, int height) {
        int maxSize = 800;
        int max = Math.max(width, height);
        // Images no larger than 800 px on their longer side and not rotated are returned
        // untouched.
        if (max > maxSize || rotate != 0) {
            ByteArrayOutputStream baos = null;
            Bitmap map = null;
            try {
                BitmapFactory.Options opts = null;
                // Integer division: 2000x1500 gives scale 2 and a half-size decode; 1500 px gives
                // scale 1, so it is decoded at full size but still re-encoded.
                int scale = max / maxSize;
                if (scale > 1) {
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = scale;
                    opts.inJustDecodeBounds = false;
                }
                map = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
                if (rotate != 0) {
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(rotate);
                    map = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), m, true);
                }

                baos = new ByteArrayOutputStream();
                map.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // The byte array is built before the finally block recycles the bitmap, so
                // recycling does not affect the result.
                return baos.toByteArray();
            } catch (Exception e) {
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }

                    if (map != null) {
                        map.recycle();
                    }
                } catch (IOException e) {

                }
            }
        }
        return imageData;
    }

}
