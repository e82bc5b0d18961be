/*
 * Shows one stored text at a time on a card and lets the user page through the texts, restyle the
 * card and export it. onCreate takes the start index from the "position" extra, binds the views
 * and buttons, loads the ads and starts Task, which reads the rows with id 1 in the background.
 * addItems then fills mItems and shows the row at count. next and back move count over mItems, the
 * options menu resizes, copies or shares the shown text, and the download button renders the card
 * to a PNG on external storage and has the media scanner pick it up.
 */
package com.dalteren.fatherstatus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class StatusActivity extends AppCompatActivity {



    private AdView mAdView;
    private RelativeLayout layout;
    private AdView mAdView2;
    ArrayList<Data> posesArrayList;
    private InterstitialAd interstitialAd;

    /**
     * Index into mItems of the row on the card. It starts from the "position" extra and is moved
     * by next and back.
     */
    int count;
    private List<Object> mItems;
    private Database database;
    int size;
    TextView shayaricount;
    TextView next1, textView1, back1, copy1, download,shayari,share1,colorButton,imgchange;
    public RelativeLayout cardView;
    Typeface face1;
    String staname;
    /**
     * Number of the background image that the imgchange cycle counts as current, from 1 to 16.
     */
    int cnum = 1;


    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        mItems = new ArrayList<>();
        database = new Database(this);
        // Defaults to 1 when no extra is given. addItems reads mItems at this index, so it must be
        // below the number of loaded rows.
        count = getIntent().getIntExtra("position", 1);

        textView1 = findViewById(R.id.textView1);
        // shayari and textView1 refer to the same TextView.
        shayari = findViewById(R.id.textView1);
        back1 = findViewById(R.id.backButton);
        copy1 = findViewById(R.id.copyButton);
        next1 = findViewById(R.id.nextButton);
        download = findViewById(R.id.download);

        imgchange = findViewById(R.id.ImgButton);
        colorButton = findViewById(R.id.colorButton);
        cardView = findViewById(R.id.card);
        layout = findViewById(R.id.layout);


        face1 = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
        textView1.setTypeface(face1);

        // Starting value that the font menu items step by 2 and pass to setTextSize, which reads
        // it as sp.
        size = 18;

        MobileAds.initialize(this,
                getString(R.string.Application_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitial_ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());


        mAdView = findViewById(R.id.adView);
        // The same AdRequest is used for both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mAdView2 = findViewById(R.id.adView2);
        mAdView2.loadAd(adRequest);


        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker starts on opaque black. true turns on the alpha slider.
                    AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(StatusActivity.this, Color.BLACK, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            // Applies the picked colour, alpha included, to the text only; the
                            // card background does not change.
                            textView1.setTextColor(color);

                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                            Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
                        }
                    });

                    colorPicker.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Cycles the card background through the bundled images
        imgchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press shows the image after cnum and advances it: cnum 1 shows img2, cnum
                // 15 shows img16, and cnum 16 shows img1 and resets to 1, so sixteen presses come
                // back to the start.
                if (cnum == 1) {
                    cardView.setBackgroundResource(R.drawable.img2);
                    cnum++;
                } else if (cnum == 2) {
                    cardView.setBackgroundResource(R.drawable.img3);
                    cnum++;
                } else if (cnum == 3) {
                    cardView.setBackgroundResource(R.drawable.img4);
                    cnum++;
                } else if (cnum == 4) {
                    cardView.setBackgroundResource(R.drawable.img5);
                    cnum++;
                } else if (cnum == 5) {
                    cardView.setBackgroundResource(R.drawable.img6);
                    cnum++;
                } else if (cnum == 6) {
                    cardView.setBackgroundResource(R.drawable.img7);
                    cnum++;
                } else if (cnum == 7) {
                    cardView.setBackgroundResource(R.drawable.img8);
                    cnum++;
                } else if (cnum == 8) {
                    cardView.setBackgroundResource(R.drawable.img9);
                    cnum++;
                } else if (cnum == 9) {
                    cardView.setBackgroundResource(R.drawable.img10);
                    cnum++;
                } else if (cnum == 10) {
                    cardView.setBackgroundResource(R.drawable.img11);
                    cnum++;
                } else if (cnum == 11) {
                    cardView.setBackgroundResource(R.drawable.img12);
                    cnum++;
                } else if (cnum == 12) {
                    cardView.setBackgroundResource(R.drawable.img13);
                    cnum++;
                } else if (cnum == 13) {
                    cardView.setBackgroundResource(R.drawable.img14);
                    cnum++;
                } else if (cnum == 14) {
                    cardView.setBackgroundResource(R.drawable.img15);
                    cnum++;
                } else if (cnum == 15) {
                    cardView.setBackgroundResource(R.drawable.img16);
                    cnum++;
                } else if (cnum == 16) {
                    cardView.setBackgroundResource(R.drawable.img1);
                    cnum = 1;
                }
            }
        });

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                back();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card is drawn into its drawing cache and copied as a non-mutable ARGB_8888
                // bitmap before the cache is destroyed, so the bitmap stays valid afterwards.
                cardView.buildDrawingCache();
                Bitmap bitmap = cardView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                cardView.destroyDrawingCache();
                // Without write permission the dialog is shown, but saveImage still runs at once.
                // The permission request is answered later, after this click has finished.
                if (!checkWriteExternalPermission()) {

                    showdialog();
                }
                boolean isSaved = saveImage(bitmap);
                if (isSaved)
                    Snackbar.make(layout, "Image Saved in Gallery", Snackbar.LENGTH_SHORT).show();
                else {
                    Snackbar.make(layout, "Provide Permission to store files", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button opens the image picker; copying the text is done by the txt_copy
                // menu item.
                chooseImage();

            }
        });

        next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                next();
            }
        });


        new Task().execute();
    }

    /**
     * Shows a non-cancelable custom dialog. Grant dismisses it and asks the system for
     * WRITE_EXTERNAL_STORAGE with request code 1; decline only dismisses it.
     */
    private void showdialog() {
        View dialogLayout = getLayoutInflater().inflate(R.layout.permission, null);
        final TextView grantButton = dialogLayout.findViewById(R.id.grant);
        final TextView declineButton = dialogLayout.findViewById(R.id.decline);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        grantButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ActivityCompat.requestPermissions(StatusActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Opens a chooser for any image content. The pick comes back to onActivityResult with
     * PICK_IMAGE_REQUEST.
     */
    public void chooseImage() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick that carries a URI is used; a cancelled picker leaves the card as
        // it was.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // The picked image replaces the card background. cnum is untouched, so the next
                // imgchange press continues from where the cycle stood.
                cardView.setBackgroundDrawable(new BitmapDrawable(bitmap));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Moves one item forward. From the last index, count wraps to 0.
     * Either way the card then shows the name at count. Does nothing until the rows have loaded.
     */
    public void next() {

        if (mItems.isEmpty()) return;
        // Compared against posesArrayList, which has the same size as mItems after addItems. With
        // 5 rows, count 3 goes to 4 and count 4 goes to 0.
        if (count >= posesArrayList.size() - 1) {
            count = 0;

        } else {


            count++;
        }
        String name = String.valueOf(Html.fromHtml(((Data) mItems.get(count)).getName()));
        textView1.setText(name.trim());

    }

    /**
     * Moves one item back and stops at index 0 without wrapping. Does nothing until the rows have
     * loaded.
     */
    public void back() {


        if (count != 0 && !mItems.isEmpty()) {

            count--;
            String name = String.valueOf(Html.fromHtml(((Data) mItems.get(count)).getName()));
            textView1.setText(name.trim());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * checkCallingOrSelfPermission reports granted when either this app or the process calling
     * into it holds the permission.
     */
    public boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Returns true only when the file was written and the scan broadcast was sent. If the
     * directory is missing or the stream fails, it shows "File not Saved" and returns false.
     */
    public boolean saveImage(Bitmap bitmap) {
        File imagePath = getOutputMediaFile();
        if (imagePath == null) {

            Snackbar.make(layout, "File not Saved", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        try {

            FileOutputStream fos = new FileOutputStream(imagePath);
            // Android ignores the quality value for lossless PNG, so 98 has no effect on the
            // output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 98, fos);
            fos.close();
            callbroadcast(imagePath);
        } catch (FileNotFoundException e) {

            Snackbar.make(layout, "File not Saved", Snackbar.LENGTH_SHORT).show();
            return false;
        } catch (IOException e) {

            Snackbar.make(layout, "File not Saved", Snackbar.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Builds a path of the form external root, then the app_name folder, then the current
     * milliseconds plus ".png". Returns null only when that folder is missing and cannot be
     * created; the file itself is not created here.
     */
    public File getOutputMediaFile() {

        File mediaStorageDir;

        String externalRootDir = Environment.getExternalStorageDirectory().getPath();
        String app_name = getResources().getString(R.string.app_name);
        mediaStorageDir = new File(externalRootDir + "/" + app_name);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }


        // The millisecond clock names the file, so two saves within one millisecond get the same
        // name and the second writes over the first.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        return new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".png");

    }

    private void callbroadcast(File f) {
        // From KitKat on, only the saved file is submitted to the media scanner. Older versions
        // get a media-mounted broadcast for the whole external storage root, so the root is
        // rescanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }


    /**
     * Appends every loaded row to mItems and shows the row at count, the index that came from the
     * intent; unlike next and back, this text is not trimmed. It runs from onPostExecute, so
     * mItems is empty until then and next and back do nothing before it.
     */
    private void addItems() {
        for (int i = 0; i < posesArrayList.size(); i++) {
            mItems.add(posesArrayList.get(i));
        }


        // Html.fromHtml turns markup in the stored name into styled text, and String.valueOf keeps
        // only its characters.
        String shayar = String.valueOf(Html.fromHtml(((Data) mItems.get(count)).getName()));
        textView1.setText(shayar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fontsize, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.font_minus) {

            // Minus stops at 14: from the starting 18 it goes to 16, then 14, and at 14 the check
            // fails.
            if (size >= 16) {
                size = size - 2;
                textView1.setTextSize(size);
            }
            return true;
        }

        if (id == R.id.font_plus) {

            // Plus stops at 42: 40 still passes and becomes 42, after which the check fails.
            if (size <= 40) {
                size = size + 2;
                textView1.setTextSize(size);
            }
            return true;
        }

        if (id == R.id.txt_copy) {

            // Copies whatever the text view shows, so a colour or size change does not affect the
            // copied text.
            String shayari = textView1.getText().toString();

            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", shayari);
            cm.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "copied ", Toast.LENGTH_LONG).show();
            return true;
        }

        if (id == R.id.txt_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSub ="Subject Here";

            // The subject is fixed; only the shown text changes between shares.
            String shareBody = textView1.getText().toString();

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));


            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the same load as ListActivity: rows with id 1 are read on a background thread, and
     * addItems runs on the UI thread after posesArrayList is set.
     */
    private class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            posesArrayList = database.getPoses(1);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            addItems();
        }
    }


}
