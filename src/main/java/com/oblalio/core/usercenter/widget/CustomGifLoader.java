/*
 * Downloads a GIF on a new background thread, decodes the whole body into an
 * android.graphics.Movie and passes it to the main thread, which shows it in the ImageView through
 * a MovieDrawable. The drawable gets a runnable that asks the view to redraw 1000 / 60 = 16 ms
 * later (integer division), and this drives the animation frames. Any failure is printed and
 * leaves the view as it was.
 */
package com.oblalio.core.usercenter.widget;

import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomGifLoader {

  public static void load(final String url, final ImageView imageView) {
    // A null view or URL returns at once, before any thread is started.
    if (imageView == null || url == null) return;
    new Thread(new Runnable() {
      @Override public void run() {
        HttpURLConnection connection = null;
        try {
          connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setConnectTimeout(10 * 1000);
          connection.connect();
          InputStream inputStream = connection.getInputStream();
          // The whole response is held in memory because Movie.decodeByteArray needs the complete
          // byte array.
          byte[] data = streamToBytes(inputStream);
          final Movie movie = Movie.decodeByteArray(data, 0, data.length);
          inputStream.close();
          connection.disconnect();
          if (movie != null) {
            // Views may only be changed on the main thread, so the drawable is set through a
            // Handler bound to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override public void run() {
                Runnable runnable = new Runnable() {
                  @Override public void run() {
                    imageView.postInvalidateDelayed(1000 / 60);
                  }
                };
                imageView.setImageDrawable(new MovieDrawable(movie, runnable));
                imageView.invalidate();
              }
            });
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Also releases the stream and the connection when the read or the status fails.
          if (connection != null) {
            connection.disconnect();
          }
        }
      }
    }).start();
  }

  private static byte[] streamToBytes(InputStream is) throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;
    // read returns -1 at end of stream, and each chunk of up to 1024 bytes is appended, so an
    // empty body gives an empty array.
    while ((len = is.read(buffer)) != -1) {
      os.write(buffer, 0, len);
    }
    return os.toByteArray();
  }
}
