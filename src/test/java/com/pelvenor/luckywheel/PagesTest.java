/*
 * Checks that the two web-page screens load the URL from their start intent into R.id.webview and
 * show a title: NewAppActivity reads "link" and shows a fixed title, while PrivacyPolicyActivity
 * takes both its URL ("webpage") and its title ("name") from extras.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestBase {
    /**
     * Reads the shadow WebView's last loaded URL and the toolbar title text.
     */
    private static void assertPage(Activity page, String url, String title) {
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void newAppAndPrivacyPagesLoadTheirLinks() {
        Intent newApp = new Intent(context, NewAppActivity.class).putExtra("link", "https://example.com/new-app");
        assertPage(Robolectric.buildActivity(NewAppActivity.class, newApp).setup().get(),
                "https://example.com/new-app", "Lucky Wheel Rewards");
        Intent privacy = new Intent(context, PrivacyPolicyActivity.class)
                .putExtra("webpage", "https://app-privacy.example/home").putExtra("name", "Privacy Policy");
        assertPage(Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get(),
                "https://app-privacy.example/home", "Privacy Policy");
    }
}
