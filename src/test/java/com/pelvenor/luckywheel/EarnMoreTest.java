/*
 * Tests the contact and sharing actions of the earn-more screens by tapping their views and
 * checking each outgoing intent or toast. A stored test user whose referral code is TEST1001 and
 * whose name is Test User is assumed; the referral code appears in every share text checked here.
 * Each tap is followed by next(...), which takes the launched intent so that the next assertion
 * sees only what that tap started. The last test installs packages and registers share activities
 * on the shadow package manager before tapping, so the same buttons take their installed-app
 * branch instead of their fallback.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EarnMoreTest extends ScreenTestBase {
    /**
     * The exact text that the generic share, the tweet fallback and both installed-app shares must
     * carry: a tagline, the referral code after a colon with no space, and the store page followed
     * by a space and two newlines.
     */
    private static final String SHARE = "Spin the wheel and earn coins every day.\n\nMy Referral Code:TEST1001"
            + "\n\nhttps://play.google.com/store/apps/details?id=com.pelvenor.luckywheel \n\n";

    @Test
    public void contactUsMailsSupportWithTheStoredUser() {
        // The contact action lives behind a drawer or menu item, so the menu entry is picked
        // before the view can be clicked.
        MainActivity main = start(MainActivity.class);
        pick(main, R.id.menu_contact);
        main.findViewById(R.id.txt_contactus).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact Us Help Lucky Wheel Rewards", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body embeds the device's ANDROID_ID, so the expected value is read from the same
        // content resolver rather than fixed.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertTrue(body, body.startsWith("Lucky Wheel Rewards"));
        assertTrue(body, body.contains("ID :" + androidId + "\n"));
        // The body ends with the referral code followed by the stored country code in brackets,
        // then the user's name, then a typing prompt.
        assertTrue(body, body.endsWith("\nSpin LbRefer Text :TEST1001 (IN)\nSpin LbUser Name :Test User\n\n\nType From Here"));
    }

    @Test
    public void earnMoreSharesTheReferralCodeAndFallsBackWithoutTwitterOrFacebook() throws Exception {
        GetMoreCoin earn = start(GetMoreCoin.class);
        // Text views are joined with '|', so the referral line and the hint below it must be
        // adjacent views in this order.
        assertTrue(texts(earn.getWindow().getDecorView()).contains("My referral code is : TEST1001|(Free 100+ coin by referring with your friends)"));

        earn.findViewById(R.id.iv_share).performClick();
        Intent chooser = next(earn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(SHARE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        earn.findViewById(R.id.iv_twitter).performClick();
        Intent tweet = next(earn);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // With no microblog app installed, the tap falls back to a web intent whose text parameter
        // is SHARE URL-encoded as UTF-8.
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(SHARE, "UTF-8")), tweet.getData());

        earn.findViewById(R.id.iv_fb).performClick();
        // The other app has no web fallback in this case, so only a toast appears and no intent is
        // checked.
        assertEquals("Facebook Not Installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers one activity that resolves ACTION_SEND with type text/plain, so the screen's
     * lookup of share targets finds the given package and class.
     */
    private void offerShareActivity(String pkg, String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = pkg;
        app.activityInfo.name = name;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    @Test
    public void installedTwitterAndFacebookAppsGetTheShare() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(context.getPackageManager()).installPackage(facebook);
        GetMoreCoin earn = start(GetMoreCoin.class);
        earn.findViewById(R.id.iv_fb).performClick();
        // Installing only the package, with no share activity registered, makes the tap open the
        // web sharer page, whose parameter holds a different, unencoded text rather than SHARE.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=Lucky Wheel Earn Daily Paytm and PayPal\nUse Referral Code: TEST1001\n"
                + "https://play.google.com/store/apps/details?id=com.pelvenor.luckywheel", next(earn).getDataString());

        // Once both share activities resolve, the microblog tap must target the composer class
        // directly and the other tap must target its package, both carrying SHARE as EXTRA_TEXT.
        offerShareActivity("com.twitter.android", "com.twitter.composer.ComposerActivity");
        offerShareActivity("com.facebook.katana", "com.facebook.composer.ShareActivity");
        earn.findViewById(R.id.iv_twitter).performClick();
        Intent tweet = next(earn);
        assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());
        assertEquals(SHARE, tweet.getStringExtra(Intent.EXTRA_TEXT));
        earn.findViewById(R.id.iv_fb).performClick();
        Intent post = next(earn);
        assertEquals("com.facebook.katana", post.getPackage());
        assertEquals(SHARE, post.getStringExtra(Intent.EXTRA_TEXT));
    }
}
