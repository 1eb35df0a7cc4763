/*
 * Robolectric tests that drive MainActivity and ContactForm against a loopback Backend, checking
 * buttons, dialogs, toasts, started intents and the banner. setUp sets the backend.url and
 * media.url properties before any activity is built. Replies arrive off the main thread, so tests
 * poll with await, which alternates real sleeps with idling the main looper; pick builds on await
 * to choose an item from a list dialog.
 */
package com.meltafen.cricket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Registers Picasso's content provider, from which Picasso.get() takes its context; the
        // slider slides load their images through Picasso.get().
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (System.getProperty("backend.url") == null) { // else they point at a running stand-in
            String host = "http://127.0.0.1:" + Backend.start(0);
            System.setProperty("backend.url", host + "/inc/");
            System.setProperty("media.url", host + "/uploads/gallery/");
        }
    }

    /**
     * Polls up to 100 times, each time sleeping 20 ms so that network threads can finish, then
     * running main-looper tasks due within 100 ms of looper time; it fails if the condition is
     * still false after about 2 s of real time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until the button is enabled, clicks it, checks the label at the given index of the
     * list dialog that opens, then clicks that item and returns the dialog for further checks.
     */
    private static AlertDialog pick(MainActivity activity, int buttonId, int item, String name) throws Exception {
        Button button = activity.findViewById(buttonId);
        await(button::isEnabled);
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(name, dialog.getListView().getAdapter().getItem(item));
        dialog.getListView().performItemClick(null, item, item);
        return dialog;
    }

    @Test
    public void startsRequestsInternetAndEnablesChatAndCallOnceNumbersLoad() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        View chat = activity.findViewById(R.id.btn_chat), call = activity.findViewById(R.id.btn_call);
        // Right after create, no number list has arrived, so both buttons start disabled.
        assertFalse(chat.isEnabled() || call.isEnabled());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.INTERNET", asked[0]);
        // Answers with -1 (PackageManager.PERMISSION_DENIED), which must produce the warning
        // toast; the buttons still enable afterwards.
        activity.onRequestPermissionsResult(MainActivity.INTERNET_PERMISSION_CODE, asked, new int[]{-1});
        assertEquals("Application requires Internet access! Features might not work as per expected!", ShadowToast.getTextOfLatestToast());
        controller.start().resume().visible();
        await(() -> chat.isEnabled() && call.isEnabled());
    }

    @Test
    public void chatOpensWhatsAppWithPickedAgent() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The expected intent carries the picked agent's number and the URL-encoded greeting; the
        // resolve info makes the WhatsApp package resolvable, and filterEquals compares action,
        // data and package among other fields.
        Intent whatsApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+919123456780"
                + "&text=Hi%2C+I%27m+interested%21")).setPackage("com.whatsapp");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(whatsApp,
                ShadowResolveInfo.newResolveInfo("WhatsApp", "com.whatsapp", "com.whatsapp.Main"));
        AlertDialog dialog = pick(activity, R.id.btn_chat, 1, "Asha");
        assertEquals("Chat with us", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertTrue(whatsApp.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void callShowsNumberAndOpensDialer() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        pick(activity, R.id.btn_call, 0, "Office");
        assertEquals("tel:2212345678", ShadowToast.getTextOfLatestToast());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:2212345678", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void bannerMovesOnEveryThreeSecondsAndTappedSlideOpensPreview() throws Exception {
        ViewGroup banner = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.banner);
        // Waits until both slides are added and hold drawables with intrinsic widths 60 and 40,
        // which tells the two gallery images apart.
        await(() -> banner.getChildCount() == 2 && width(banner.getChildAt(0)) == 60 && width(banner.getChildAt(1)) == 40);
        // Whichever slide is hidden now must be the one shown after 3 s of looper time.
        View next = banner.getChildAt(banner.getChildAt(0).getVisibility() == View.VISIBLE ? 1 : 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, next.getVisibility());
        // Tapping the 40-wide slide must open a preview dialog showing that same image.
        banner.getChildAt(1).performClick();
        View preview = ShadowDialog.getLatestDialog().findViewById(R.id.image_preview);
        await(() -> width(preview) == 40);
    }

    private static int width(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Test
    public void failedLoadsShowToastsAndKeepButtonsDisabled() throws Exception {
        String backend = System.getProperty("backend.url");
        // Loopback port 1 is not expected to have a listener, so the activity's requests fail; the
        // old value is restored once setup has read it.
        System.setProperty("backend.url", "http://127.0.0.1:1/inc/");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.setProperty("backend.url", backend);
        await(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(activity.findViewById(R.id.btn_chat).isEnabled() || activity.findViewById(R.id.btn_call).isEnabled());
        assertTrue(ShadowToast.showedToast("Failed to get call service numbers"));
    }

    @Test
    public void contactFormRefusesEmptyNameThenSendsChosenStateAndCity() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_contact).performClick();
        // Robolectric does not launch started activities, so the intent from the contact button is
        // used to build ContactForm here.
        ContactForm form = Robolectric.buildActivity(ContactForm.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Spinner state = form.findViewById(R.id.state), city = form.findViewById(R.id.city);
        TextView name = form.findViewById(R.id.name);
        // Two states are served; the first state's second city is Pune, filled in once the
        // spinner's first selection fires.
        await(() -> state.getCount() == 2 && "Pune".equals(city.getItemAtPosition(1)));
        state.setSelection(1);
        await(() -> "Mysuru".equals(city.getItemAtPosition(1)));
        ((TextView) form.findViewById(R.id.mobile)).setText("9876543210");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter your name", name.getError());
        // Gives time for any reply that could arrive; none may, since the empty name stopped the
        // submit.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getLatestToast());
        city.setSelection(1);
        name.setText("Ravi");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // The form is echoed back, so the fields appear in POST order, joined by commas.
        assertEquals("Thanks, we got name=Ravi, mobile=9876543210, state=Karnataka, city=Mysuru", ShadowToast.getTextOfLatestToast());
    }
}
