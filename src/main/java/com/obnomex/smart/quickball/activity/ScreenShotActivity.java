/*
 * Runs one screen capture. onCreate asks the system for consent, and onActivityResult turns that
 * consent into a MediaProjection that mirrors the screen into an ImageReader at the display's
 * pixel size. The reader's first frame is copied to a bitmap, then the virtual display, reader and
 * projection are released, the PNG is written and the activity finishes. The three fields are set
 * only between that result and the first frame.
 */
package com.obnomex.smart.quickball.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.ToastUtil;

/**
 * Asks for screen capture, saves one frame of the screen as a PNG in the app's pictures folder and
 * says where. A refusal just closes it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result for any other request code, finishes without capturing.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK) {
            finish();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        // Newer Android asks for a callback before capturing; the capture ends with this screen.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                finish();
            }
        }, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        // RGBA_8888 gives four bytes per pixel, which matches the ARGB_8888 bitmap toBitmap copies
        // into; 2 is the most images the reader holds at once.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                // acquireNextImage returns null when no new frame is waiting.
                if (image == null) return;
                Bitmap bitmap = toBitmap(image, width, height);
                // The image is closed right after the copy, before stopCapture closes the reader.
                image.close();
                // Capture stops after the first frame, so each run writes only one file.
                stopCapture();
                save(bitmap);
                finish();
            }
        }, new Handler());
        // Creating the virtual display starts the frames, so it comes after the listener is set.
        virtualDisplay = projection.createVirtualDisplay("screenshot", width, height, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /**
     * A row of the image may be longer than the screen is wide; the extra pixels are cut off.
     */
    static Bitmap toBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // rowStride counts bytes, including any padding. For example, a stride of 4352 bytes with
        // 4-byte pixels gives 1088, and a 1080-wide screen is then cropped from that.
        int rowWidth = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    private void stopCapture() {
        virtualDisplay.release();
        imageReader.close();
        projection.stop();
    }

    private void save(Bitmap bitmap) {
        // The millisecond timestamp gives each capture its own file name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtil.show(this, "Screenshot saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG);
        } catch (IOException e) {
            ToastUtil.show(this, "Screenshot could not be saved", Toast.LENGTH_LONG);
        }
    }
}
