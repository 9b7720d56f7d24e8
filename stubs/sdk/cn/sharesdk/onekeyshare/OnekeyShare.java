/*
 * Stand-in for ShareSDK's one-key share, compiled with the app. Sharing to social platforms is an
 * outside service and is not rebuilt: this keeps what the app gives it and shows it plainly in a
 * dialog (title, text, link, picture address, place); it sends nothing anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private boolean silent;
    private boolean dialogMode;
    private boolean ssoDisabled;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        fields.put("标题", title);
    }

    public void setTitleUrl(String titleUrl) {
        fields.put("标题链接", titleUrl);
    }

    public void setText(String text) {
        fields.put("内容", text);
    }

    public void setImageUrl(String imageUrl) {
        fields.put("图片", imageUrl);
    }

    public void setUrl(String url) {
        fields.put("链接", url);
    }

    public void setComment(String comment) {
        fields.put("评论", comment);
    }

    public void setSite(String site) {
        fields.put("网站", site);
    }

    public void setSiteUrl(String siteUrl) {
        fields.put("网站地址", siteUrl);
    }

    public void setVenueName(String venueName) {
        fields.put("地点", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        fields.put("地点说明", venueDescription);
    }

    public void setLatitude(float latitude) {
        fields.put("纬度", latitude);
    }

    public void setLongitude(float longitude) {
        fields.put("经度", longitude);
    }

    /** Shows what would be shared, one line a field. */
    public void show(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            sb.append(field.getKey()).append('：').append(field.getValue()).append('\n');
        }
        new AlertDialog.Builder(context)
                .setTitle("分享")
                .setMessage(sb.toString().trim())
                .setPositiveButton("关闭", null)
                .show();
    }
}
