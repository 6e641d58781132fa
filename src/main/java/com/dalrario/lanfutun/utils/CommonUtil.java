/*
 * Static helpers shared across the app. They read the screen size and image rotation, format
 * distances and dates, and build random names and request codes. They also draw QR codes with an
 * optional centered logo and route URLs between the app's own pages and an outside page screen.
 * The cached screen size is the only shared state. getImageRotationByPath falls back to
 * getImageRotationFromUrl, createQRImage uses addLogo, and openOutsidePage depends on isAppPage.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.OutSiteWebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CommonUtil{
    /**
     * Filled on the first call only, so a later display change or rotation is not reflected.
     */
    private static Point deviceSize = null;
    public static Point getDeviceSize(Context context ){
        if(deviceSize==null){//单例
            deviceSize=new Point(0,0);
            // On API 13 and up the size comes from getSize; older versions use the separate width
            // and height getters.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB_MR2){
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
                display.getSize(deviceSize);
            }else {//低版本兼容。
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
                deviceSize.x = display.getWidth();
                deviceSize.y = display.getHeight();
            }
        }
        return deviceSize;
    }

    public static int getImageRotationByPath(Context context,  String imageFilePath) {
        if (TextUtils.isEmpty(imageFilePath)) {
            return 0;
        }

        int rotation = 0;
        Cursor cursor = null;
        try {
            // Looks up the media store ORIENTATION for the row whose DATA column equals the path;
            // only the first row is read.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, MediaStore.Images.Media.DATA + " = ?",
                    new String[] { imageFilePath + "" }, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                rotation = cursor.getInt(0);
            } else {
                // When the media store has no row for the path, the rotation is read from the
                // file's EXIF data instead.
                rotation = getImageRotationFromUrl(imageFilePath);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result is 0 for an empty path, for a failed query, or when no rotation could be
        // read.
        return rotation;
    }

    public static String StringDistanceLocation(Location myLocation, Location location){
        if(myLocation ==null|| location ==null){
            return "遥远";
        }
        // distanceTo gives metres.
        double distance = myLocation.distanceTo(location);
        // For example, 850.4 m gives "850米" and 12340 m gives "12.34公里". Beyond 10,000 km the
        // far-away text is returned. String.format uses the default locale, so the decimal
        // separator can differ.
        if( distance < 1000)
        {
            return String.format("%.0f米",distance);
        }
        else if(distance > 10000000)
        {
            return "遥远";
        }

        return String.format("%.2f公里",distance/1000);
    }

    public static int getImageRotationFromUrl(String url) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(url);
            // A missing tag counts as normal. Only the three plain rotations map to degrees;
            // flipped or transposed orientations give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
        }
        return rotation;
    }


    /**
     * The phone must have at least four characters or substring throws. The name is four random
     * characters, six date digits and the last four phone digits, 14 characters in all.
     */
    public static String CreateUserNameWithPhone(String phone){
        String phoneTail = phone.substring(phone.length() - 4);
        final String randomPart = getRandomString(4);
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        String date = dateFormat.format(now);
        return randomPart + date + phoneTail;
    }

    /**
     * Each character is drawn uniformly from 62 letters and digits; a length of 0 gives "".
     */
    public static String getRandomString(int length){
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static int createRequestCode(){
        // Math.random is in [0,1), so x*1000+1 lies in [1,1001) and the cast yields 1 to 1000
        // inclusive.
        return (int) (Math.random()*1000+1);
    }

    public static String firstDayOfMonth(Date date) {
        // Digits are not pattern letters, so "1 00:00:00" is printed as is. Only the year and the
        // unpadded month come from the date, as in yyyy-3-1 00:00:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-1 00:00:00");
        return format.format(date);
    }

    public static String firstDayOfNextMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The default calendar is lenient, so month 11 plus one rolls to January of the next year.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-1 00:00:00");
        return format.format(cal.getTime());
    }

    /**
     * Year and unpadded month, each followed by its Chinese unit character.
     */
    public static String YearMonthString(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月");
        return format.format(date);
    }

    public static final int RESULT_ERROR = -1;
    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_CANCEL = 101;
    /**
     * Returns null for null or empty text and for any exception. With savePath null it returns the
     * bitmap held in memory. Otherwise it writes a JPEG at quality 100 and returns the image
     * decoded back from that file, or null if compress fails.
     */
    public static Bitmap createQRImage(String text, int widthPix, int heightPix, Bitmap logoBitmap, String savePath) {
        try {
            if (text == null || "".equals(text)) {
                return null;
            }

            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is ZXing's highest correction level, which leaves room for the centered logo to
            // cover modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 0 means the matrix has no quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 0);
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];
            // Row-major layout: with width 200, the module at (3,2) lands at index 2*200+3 = 403.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {

                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // logo贴图 中间
            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap);
            }

            if (savePath == null) {//不保存图片，仅缓存
                return bitmap;
            }
            if (bitmap != null) {
                // 保存图片
                try (FileOutputStream out = new FileOutputStream(savePath)) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        // The returned bitmap is the JPEG-compressed copy read back from disk, not
                        // the one drawn above.
                        return BitmapFactory.decodeFile(savePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap) {


        // A null or zero-sized QR gives null. A null or zero-sized logo gives the QR back
        // unchanged.
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // The scale pivots on the QR center and the logo is placed centered in unscaled
            // coordinates, so after scaling it stays centered.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure makes the method return null.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    public static String getLocal3WPath() {
        return "file:////android_asset/www/";
    }

    /** True for the app's own pages: the web host's and the local ones in assets/www. */
    public static boolean isAppPage(Context context, String url) {
        // url must be non-null. The regex allows any number of slashes after "file:", so the
        // four-slash form from getLocal3WPath matches.
        return url.startsWith(context.getString(R.string.web_host_url)) || url.matches("file:/+android_asset/www/.*");
    }

    /** Opens a page that is not the app's own on the outside page screen, without the bridge; true when it did. */
    public static boolean openOutsidePage(Context context, String url) {
        if (isAppPage(context, url)) {
            // For the app's own pages nothing is opened, and the caller keeps handling the URL.
            return false;
        }
        context.startActivity(OutSiteWebViewActivity.createIntent(context, url));
        return true;
    }

}
