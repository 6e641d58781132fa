/*
 * Builds the QR code share screen for one link and reads the bitmap back out of its image view. It
 * then decodes that bitmap with ZXing and checks the text is exactly the link. Last, it taps share
 * and checks that the shared image is that same bitmap. Native graphics mode is set at class level
 * so drawing fills in real pixels.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalrario.lanfutun.activity.my.LFTQRCodeShareActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The QR code share screen needs real drawing (the logo is drawn over the code) and no server, so
 * it runs apart from AppTestCase, whose server one sandbox holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverQrCodeTest {

    @Test
    public void qrCodeScreenShowsAReadableCodeOfItsContentAndSharesIt() throws Exception {
        String content = "https://www.lanfutun.com/?invid=1";
        Activity qr = Robolectric.buildActivity(LFTQRCodeShareActivity.class,
                LFTQRCodeShareActivity.createIntent(RuntimeEnvironment.getApplication(), content)).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_imageview)).getDrawable()).getBitmap();
        // The array holds one ARGB int per pixel, width × height in all, which is the size
        // RGBLuminanceSource is given.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Offset 0 and stride equal to the width pack the rows back to back in row-major order,
        // the layout RGBLuminanceSource reads.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into black and white block by block. QRCodeReader.decode
        // throws if it finds no readable code, and the method's throws clause turns that into a
        // test failure.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(content, new QRCodeReader().decode(image).getText());

        qr.findViewById(R.id.btn_share_button).performClick();
        // The share tap must hand the share dialog the very bitmap the screen displays, not a
        // freshly drawn copy.
        assertEquals(code, OnekeyShare.lastShown.imageData);
    }
}
