/*
 * Decodes barcodes from live camera preview frames with ZXing. The camera is opened on resume and
 * released on pause, so it is held only while the screen is in front.
 */
package com.app.ffcs.scan.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

// 逐帧识别, 识别到码时以 RESULT_OK 返回其文本 (extra "result")
public class ScanActivity extends Activity implements Camera.PreviewCallback {
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        try {
            // A detached SurfaceTexture gives the preview a target without any view, because the
            // camera needs one before it can preview.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            Log.w("com_ffcs_media", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback first stops frames from arriving for a camera that is about to be
        // released.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read for each frame; the luminance source uses only the first width×height
        // bytes, which are the Y plane of the default NV21 frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: keep scanning
        }
    }
}
