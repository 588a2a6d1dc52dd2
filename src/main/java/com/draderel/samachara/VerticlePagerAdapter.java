/*
 * Builds the pages of a vertical news pager from parallel string arrays, one page per position,
 * plus the screenshot-and-share path its buttons use. instantiateItem inflates a page and picks
 * one of two layouts from the display array: a full-card image page (for "GIF"), or a text page
 * with a headline, a trimmed brief, a blurred footer and action buttons. The buttons open the
 * detail activity with a server id, save the item's id to the local database, or go to the menu.
 * Sharing captures the window as a bitmap, stamps it with a footer band, logo and watermark,
 * writes it as a JPEG and hands it to a chooser.
 */
package com.draderel.samachara;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VerticlePagerAdapter extends PagerAdapter {

    /**
     * Must be an Activity at runtime, because the click handlers, the permission request and the
     * screenshot all cast it to Activity.
     */
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * The seven arrays are parallel: the same pager position indexes every one of them, so each
     * must hold at least getCount() entries.
     */
    private final String[] mId;
    private final String[] mdisplay;
    private final String[] mcategory;
    private final String[] mimage_Url;
    private final String[] mHeader;
    private final String[] mbrief;
    private final String[] mcomplete;
    /**
     * The id of the newest item, used to turn a pager position into a server id as maxId -
     * position.
     */
    private int maxId;

    SQLDbHandler db;
    /**
     * Row count of the local news table, read once in the constructor and not refreshed by
     * notifyDataSetChanged.
     */
    private int mLen = 0;
    private int Index = 100;

    public VerticlePagerAdapter(Context context, String[] mId,String[] mdisplay,String[] mcategory,String[] mimage_Url, String[] mHeader,String[] mbrief,String[] mcomplete, int max_news) {
        mContext= context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mId=mId;
        this.mdisplay = mdisplay;
        this.mcategory = mcategory;
        this.mimage_Url = mimage_Url;
        this.mHeader = mHeader;
        this.mbrief = mbrief;
        this.mcomplete = mcomplete;
        db = new SQLDbHandler(mContext);
        // getCount is derived from this database count, not from the length of the arrays passed
        // in.
        mLen = db.getAllNEWS().size();
        maxId = max_news;

        float fontScale   = mContext.getResources().getConfiguration().fontScale;

        // Writes fontScale = 1 into the resources' Configuration and applies it to their display
        // metrics, so that later text sizing ignores the user's font scale.
        if (fontScale != 1)
        {
            Configuration configuration = mContext.getResources().getConfiguration();
            configuration.fontScale = 1;
            mContext.getResources().updateConfiguration(configuration, mContext.getResources().getDisplayMetrics());
        }


    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // One less than the database row count taken at construction; with 0 rows this returns -1.
        return mLen-1;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer keeps existing pages in place, so notifyDataSetChanged does not
        // rebuild pages that are already instantiated.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the inflated root, so the root of content_main
        // must be a LinearLayout or this cast fails.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without attaching, then added by hand so that destroyItem can remove exactly
        // this view later.
        final View itemView = mLayoutInflater.inflate(R.layout.content_main, container, false);

        container.addView(itemView);

        LinearLayout front_view= itemView.findViewById(R.id.front_view);
        ImageView ivCard = itemView.findViewById(R.id.ivCard);
        ImageView ad = itemView.findViewById(R.id.ad_btn);
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

        // The display value chooses the layout: "GIF" shows only the full-card image and the
        // floating button, and any other value builds the text page.
        if(mdisplay[position].equals("GIF")){
            ad.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            front_view.setVisibility(View.INVISIBLE);
            ivCard.setVisibility(View.VISIBLE);
            ad.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mimage_Url[position]).into(ivCard);

            // For ads the headline array holds the target URL rather than a title, and the button
            // opens it in Details with AD set to "TRUE".
            if(mcategory[position].equals("Ads"))
            {
                ad.setImageResource(R.drawable.ic_menu_send);
                ad.startAnimation(shake);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String URL = mHeader[position];
                        Intent intent = new Intent(mContext, Details.class);
                        intent.putExtra("Detail_Url", URL);
                        // Server id for the detail screen; for example maxId 120 at position 3
                        // gives "117".
                        intent.putExtra("Position", String.valueOf(maxId-position));
                        intent.putExtra("Pos", position);
                        intent.putExtra("AD", "TRUE");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.right_left,R.anim.nav_default_exit_anim);
                    }
                });
            }
            else
            {
                // A non-ad image page reuses the floating button as a share button.
                ad.startAnimation(shake);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        share_news(position);
                    }
                });
            }


        }
        else {
            front_view.setVisibility(View.VISIBLE);
            ivCard.setVisibility(View.INVISIBLE);
            ad.setVisibility(View.INVISIBLE);

            final TextView Header  = itemView.findViewById(R.id.Heading);
            final TextView Description  = itemView.findViewById(R.id.Description);
            ImageView Image = itemView.findViewById(R.id.imageView);
            final RelativeLayout Footer = itemView.findViewById(R.id.footer);
            Header.setText(mHeader[position]);
            // Caps the brief at 500 characters; shorter text passes through whole, because min
            // picks its own length.
            final String Desc_line = mbrief[position].substring(0, Math.min(mbrief[position].length(), 500));
            mContext.getResources().getConfiguration().fontScale = 1;
            Description.setText(Desc_line);
            // The line height is only known after layout, so the text size is chosen in the first
            // layout pass. Each threshold applies an sp size, for example a line height of 40px is
            // under 49 and gives 19sp. Heights of 59px or more keep the size from the layout file.
            Description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int line = Description.getHeight() / Description.getLineHeight();
                    Log.d(">>>>>>>>", String.valueOf(Description.getLineHeight()));
                    if(Description.getLineHeight()<33)
                        Description.setTextSize(15);
                    else if(Description.getLineHeight()<49)
                        Description.setTextSize(19);
                    else if(Description.getLineHeight()<59)
                        Description.setTextSize(18.5f);
                    // Removing the listener makes the sizing run once; setTextSize forces a new
                    // layout, which would otherwise call this again.
                    Description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            Glide.with(mContext).load(mimage_Url[position]).into(Image);
            // A second load of the same image, blurred, becomes the footer's background once it is
            // ready, so the footer stays plain until then.
            Glide.with(mContext).load(mimage_Url[position]).apply(RequestOptions.bitmapTransform(new BlurTransformation(125, 6))).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Footer.setBackground(resource);

                }
            });


            ImageButton home = itemView.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(mContext, MenuActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    ((Activity)mContext).overridePendingTransition(R.anim.left_right,R.anim.nav_default_exit_anim);

                }
            });


            ImageButton save = itemView.findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores only the item id; a repeat tap stores the same id again and shows the
                    // same toast.
                    db.saveNEWS(mId[position]);
                    Toast.makeText(mContext, "The news saved successfully!" , Toast.LENGTH_SHORT).show();
                }
            });


            ImageButton share = itemView.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share_news(position);
                }
            });



            TextView more = itemView.findViewById(R.id.tvmore);
            more.startAnimation(shake);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String[] user1 = db.getUser();
                    // Detail URL is the portal base (the system property, or its default) +
                    // "complete/" + server id + the two user fields from the database, which
                    // db.getUser must return as at least two entries.
                    String URL = System.getProperty("samachara.portal", "https://news-portal.example/")+"complete/"+String.valueOf(maxId-position)+"/" +user1[0] +"/" +user1[1];
                    Intent intent = new Intent(mContext, Details.class);
                    intent.putExtra("Detail_Url", URL);
                    intent.putExtra("Position", String.valueOf(maxId-position));
                    intent.putExtra("Pos", position);
                    intent.putExtra("AD", "FALSE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.right_left,R.anim.nav_default_exit_anim);
                }
            });


            // Builds the same non-ad detail intent as the "more" link above.
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] user = db.getUser();
                    String URL = System.getProperty("samachara.portal", "https://news-portal.example/")+"complete/"+String.valueOf(maxId-position)+"/" +user[0] +"/" +user[1];
                    Intent intent = new Intent(mContext, Details.class);
                    intent.putExtra("Detail_Url", URL);
                    intent.putExtra("Position", String.valueOf(maxId-position));
                    intent.putExtra("Pos", position);
                    intent.putExtra("AD", "FALSE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.right_left,R.anim.nav_default_exit_anim);
                }
            });


            Animation leftRight = AnimationUtils.loadAnimation(mContext, R.anim.left_right);
            ViewGroup viewGroup = itemView.findViewById(R.id.hidden);
            // The slide animation is started and the group is then set GONE in the same step.
            viewGroup.startAnimation(leftRight);
            viewGroup.setVisibility(View.GONE);

        }


            return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added, with the same LinearLayout cast.
        container.removeView((LinearLayout) object);

    }

    /**
     * Reports whether external storage may be written. On API 23+ without the grant it asks for it
     * with request code 2 and returns false at once, so the current share does nothing and the
     * user has to tap again after granting.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues","Permission is granted");
                return true;
            } else {

                Log.v("ContentValues","Permission is revoked");
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues","Permission is granted");
            return true;
        }
    }

    /**
     * Draws src unchanged, then stamps a bottom band. With a 1000x2000 source: the background band
     * is scaled to 1000x200 and drawn at y=1700; the logo is a 110x110 square at (50, 1720); the
     * watermark is scaled to 1000x120 and drawn at (160, 1720). All sizes follow the source, so
     * the layout keeps its proportions on any screen.
     */
    public static Bitmap mark(Bitmap src,Bitmap watermark,Bitmap transparency,Bitmap logo) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(result);

        watermark = Bitmap.createScaledBitmap(watermark, src.getWidth(), (int)(src.getHeight()*0.06), true);
        transparency= Bitmap.createScaledBitmap(transparency, src.getWidth(), (int)(src.getHeight()*0.1), true);
        logo= Bitmap.createScaledBitmap(logo, (int)(src.getWidth()*0.11), (int)(src.getWidth()*0.11), true);


        // The source must be drawn first, because later draws paint over it.
        canvas.drawBitmap(src, new Matrix(), null);
        canvas.drawBitmap(transparency, 0,(float)(src.getHeight()- src.getHeight()*0.15), null);
        canvas.drawBitmap(logo,(float)(src.getWidth()*0.05), (float)(src.getHeight()- src.getHeight()*0.14), null);
        canvas.drawBitmap(watermark, (float)(src.getWidth()*0.16), (float)(src.getHeight()- src.getHeight()*0.14), null);

        return result;
    }

    /**
     * Writes the marked bitmap as a JPEG at quality 90 into saved_images in external storage. The
     * name uses a random number from 0 to 9999, so two shares can pick the same name, and the
     * earlier file is then deleted and replaced.
     */
    private  File SaveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "image"+ n +".jpg";
        File file = new File (myDir, fname);
        if (file.exists ()) file.delete ();
        // The stream is closed by try-with-resources. Any failure while decoding, marking or
        // writing is only printed, and the File is still returned and shared even if it was never
        // fully written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap footer = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.footer);
            Bitmap footerBackground =  BitmapFactory.decodeResource(mContext.getResources(),R.drawable.footer_bg);
            Bitmap Logo = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.logo);
            // Decodes the three footer resources on every save and passes them to mark in the
            // order watermark, band background, logo.
            finalBitmap = mark(finalBitmap,footer,footerBackground,Logo);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * The shared image is a capture of the whole activity window, whatever is on screen at the
     * time; the position i only names a file that is never written.
     */
    public void share_news(final int i){

        CharSequence currentDateandTime = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        try {

            String fileName = "samachara_kn";

            File imageDir = new File(mContext.getFilesDir()+File.separator+fileName);

            if (!imageDir.exists()) {
                imageDir.mkdir();
            }

            File file = new File(imageDir, String.valueOf(i) + ".jpg");

            // The drawing cache is on only long enough to copy it into a new bitmap, which is then
            // used after the cache is turned off.
            View rootView = ((Activity)mContext).getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap myBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);


            // Saving and sharing happen only when the write permission is already held; otherwise
            // the captured bitmap is dropped.
            if(isStoragePermissionGranted())
                shareScreenshot(SaveImage(myBitmap));



        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }

    }

    /**
     * Opens the image file in any app that can view images, through a file URI.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * Sends the image as EXTRA_STREAM along with the sharing text and an empty subject, through a
     * chooser titled with the app name.
     */
    private void shareScreenshot(File file) {
        Uri uri = Uri.fromFile(file);//Convert file path into Uri for sharing
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");

        String shareSub = "";
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.sharing_text));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
    }



    /**
     * Keeps link clicks inside the WebView: it loads the URL itself and returns true so the system
     * does not hand the URL to another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
