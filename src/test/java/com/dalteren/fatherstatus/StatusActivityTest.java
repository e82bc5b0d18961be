/*
 * Drives the card screen that a list tap opens, with each test starting from the launcher, either
 * through openCard or by the same steps written out. Helpers press dialog buttons, read the card
 * text and collect snackbar texts from the view tree. After clicks that post work, the main looper
 * is idled so that posted results land before the asserts. Tests cover paging through names, text
 * colour, background images, saving the card, text size, copy, share and the up arrow.
 */
package com.dalteren.fatherstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    /** Starts the app, taps row n of its list and opens the card screen that the tap asks for. */
    private static StatusActivity openCard(int n) throws Exception {
        // The second launch waits until textView1 holds text, which shows that the names have
        // loaded and the card is filled.
        ListActivity list = Start.launchApp();
        list.listView.performItemClick(null, n, n);
        return (StatusActivity) Start.launch(shadowOf(list).getNextStartedActivity(),
                a -> ((StatusActivity) a).textView1.length() > 0);
    }

    /**
     * Clicks a button of the most recent dialog, then idles the main looper so that work the click
     * posts runs before the caller asserts.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String card(StatusActivity status) {
        return status.textView1.getText().toString();
    }

    /** The texts of the snackbars shown in the window, oldest first. */
    private static String snackbars(View view) {
        // Walks the view tree depth first and appends each snackbar text with a trailing bar, so
        // two snackbars give "a|b|" and none gives an empty string.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) view).getText() + "|";
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += snackbars(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    @Test
    public void opensOnTheDecodedNameAtPositionInFont1At18sp() throws Exception {
        StatusActivity status = openCard(1);
        assertEquals("Dad, you are my first hero and my forever friend.", card(status));
        // Text size is in pixels, so 18sp is multiplied by scaledDensity; with a scaledDensity of
        // 2 the expected size is 36.
        assertEquals(18 * status.getResources().getDisplayMetrics().scaledDensity,
                status.textView1.getTextSize(), 0.01);
        assertEquals(status.face1, status.textView1.getTypeface());
    }

    @Test
    public void nextWrapsFromTheLastNameToTheFirstAndBackStopsAtTheFirst() throws Exception {
        // From position 3 of five names: next goes to 4, next wraps to 0, back at 0 stays at 0,
        // two nexts reach 2, and back gives 1.
        StatusActivity status = openCard(3);
        status.next1.performClick();
        assertEquals("No one walks taller than a father holding his child's hand.", card(status));
        status.next1.performClick();
        assertEquals("My father gave me the greatest gift: he believed in me.", card(status));
        status.back1.performClick();
        assertEquals("My father gave me the greatest gift: he believed in me.", card(status));
        status.next1.performClick();
        status.next1.performClick();
        status.back1.performClick();
        assertEquals("Dad, you are my first hero and my forever friend.", card(status));
    }

    @Test
    public void nextAndBackBeforeTheNamesHaveLoadedKeepThePosition() throws Exception {
        ListActivity list = Start.launchApp();
        list.listView.performItemClick(null, 1, 1);
        List<Runnable> loads = new ArrayList<>();
        // Capturing the executor keeps the name load from running, and the always-true ready check
        // returns before it runs, so next and back act on an empty list.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        StatusActivity status = (StatusActivity) Start.launch(shadowOf(list).getNextStartedActivity(), a -> true);
        status.next1.performClick();
        status.back1.performClick();
        // Running the held load and idling the looper delivers its result; the card must still
        // show position 1.
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dad, you are my first hero and my forever friend.", card(status));
    }

    @Test
    public void colorPickerOkSetsTheTextColourAndCancelSaysCancel() throws Exception {
        StatusActivity status = openCard(0);
        // Red is set first, so the black seen after OK can only come from the picker.
        status.textView1.setTextColor(Color.RED);
        status.colorButton.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.BLACK, status.textView1.getCurrentTextColor());

        status.colorButton.performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Cancel is checked only by its toast text.
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageButtonStepsTheCardThroughImg2ToImg16AndBackToImg1() throws Exception {
        StatusActivity status = openCard(0);
        // Seventeen clicks starting from img1 run img2 up to img16, then back to img1 and on to
        // img2, which proves the wrap after img16.
        int[] next = {R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5,
                R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10,
                R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14,
                R.drawable.img15, R.drawable.img16, R.drawable.img1, R.drawable.img2};
        for (int image : next) {
            status.imgchange.performClick();
            assertEquals(image, shadowOf(status.cardView.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void copyButtonPicksAnImageForTheCardAndACancelledPickKeepsIt() throws Exception {
        StatusActivity status = openCard(0);
        status.copy1.performClick();
        // The started intent is a chooser, and the actual pick request travels in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(status).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Drawable before = status.cardView.getBackground();
        shadowOf(status).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(before, status.cardView.getBackground());

        // A 4x4 PNG in the cache directory serves as the picked image; an OK result with its file
        // URI must give a new BitmapDrawable background.
        File photo = new File(status.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(status).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotSame(before, status.cardView.getBackground());
        assertTrue(status.cardView.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void downloadAsksForPermissionThenSavesTheCardInTheAppFolder() throws Exception {
        StatusActivity status = openCard(0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Father Status");
        // One click both saves the card and leaves a dialog open: after idling, a single snackbar
        // reads Image Saved in Gallery, the folder holds one non-empty file, and the first
        // broadcast carries that file's URI.
        status.download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image Saved in Gallery|", snackbars(status.getWindow().getDecorView()));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(Uri.fromFile(saved[0]), shadowOf(status.getApplication()).getBroadcastIntents().get(0).getData());

        // Decline must only close the dialog; on a second click, grant must request
        // WRITE_EXTERNAL_STORAGE.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.decline).performClick();
        assertFalse(dialog.isShowing());
        status.download.performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.grant).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(status).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void downloadThatCannotMakeTheFolderSaysSo() throws Exception {
        StatusActivity status = openCard(0);
        // With the permission granted and a plain file already at the folder path, no dialog may
        // appear and the file must stay a file.
        shadowOf(status.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File notAFolder = new File(Environment.getExternalStorageDirectory(), "Father Status");
        notAFolder.createNewFile();
        status.download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        // "File not Saved" comes first, and the second snackbar takes its place at once.
        assertEquals("Provide Permission to store files|", snackbars(status.getWindow().getDecorView()));
        assertTrue(notAFolder.isFile());
    }

    @Test
    public void menuResizesTheTextWithinItsBoundsCopiesAndShares() throws Exception {
        StatusActivity status = openCard(2);
        float sp = status.getResources().getDisplayMetrics().scaledDensity;
        // Starting from 18sp, three minus clicks must end at 14sp and fifteen plus clicks at 42sp,
        // the text-size bounds this test expects.
        for (int i = 0; i < 3; i++) {
            shadowOf(status).clickMenuItem(R.id.font_minus);
        }
        assertEquals(14 * sp, status.textView1.getTextSize(), 0.01);
        for (int i = 0; i < 15; i++) {
            shadowOf(status).clickMenuItem(R.id.font_plus);
        }
        assertEquals(42 * sp, status.textView1.getTextSize(), 0.01);

        // Copy and share must both use the card text at position 2; share goes through a chooser
        // that wraps an ACTION_SEND text/plain intent.
        shadowOf(status).clickMenuItem(R.id.txt_copy);
        ClipboardManager clipboard = (ClipboardManager) status.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A father's love is quiet & strong.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied ", ShadowToast.getTextOfLatestToast());

        shadowOf(status).clickMenuItem(R.id.txt_share);
        Intent send = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("A father's love is quiet & strong.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upArrowCloses() throws Exception {
        StatusActivity status = openCard(0);
        // android.R.id.home is the up arrow, and clicking it must finish the card screen.
        shadowOf(status).clickMenuItem(android.R.id.home);
        assertTrue(status.isFinishing());
    }
}
