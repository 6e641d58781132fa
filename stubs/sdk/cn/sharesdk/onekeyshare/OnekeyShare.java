// Stand-in for ShareSDK's OnekeyShare: keeps the title, text, url and image data it is given and
// ignores the rest; show() shares nothing, it leaves the share in lastShown for a test to read.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

public class OnekeyShare {

    public static OnekeyShare lastShown;

    public String title;
    public String text;
    public String url;
    public Bitmap imageData;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void show(Context context) {
        lastShown = this;
    }
}
