/*
 * Lets the user attach one photo or video to a chat message, from the camera or from the gallery.
 * Keyboard buttons clear the selection and start an activity with one of three request codes;
 * onActivityResult stores the chosen URI and notifies the listener, and createView builds a
 * preview from whichever URI is set. Previews load asynchronously and call themselves again with
 * force once the bitmap or thumbnail is ready. isChatSupported turns the selection into an image
 * or video chat item and sends it with its files. Camera target paths are kept in shared
 * preferences, and onActivityResult reads them back from there rather than from a field.
 */
package com.obroria.wiire.core.photovideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.ViewIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.image.ChatItemImage;
import com.obroria.wiire.core.chatitem.video.ChatItemVideo;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.util.ChatUploader;
import com.obroria.wiire.core.util.DisplayUtils;
import com.obroria.wiire.core.util.FileUtils;
import com.obroria.wiire.core.util.MediaPreviews;
import com.obroria.wiire.core.util.bitmap.BitmapCallback;
import com.obroria.wiire.core.util.bitmap.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoOrVideoAddon extends ChatModule
{
    /**
     * Each pick path clears both URIs and then sets at most one; createView, isChatSupported and
     * onSaveInstanceState all test photoUri before videoUri.
     */
    protected Uri photoUri;
    protected Uri videoUri;
    /**
     * Decoded preview image; null means loadPhotoPreview has to decode it again.
     */
    Bitmap photoBitmap;
    /**
     * Extracted video frame and the file it was saved to, both filled in by the ThumbnailLoader
     * callback; the file URI is uploaded as the second file of a video message.
     */
    Bitmap videoThumbnail;
    Uri videoThumbnailUri;

    /**
     * Both stay 0 until a preview has loaded; isChatSupported treats 0 as not yet known.
     */
    int mediaWidth, mediaHeight; // Size of the selected picture or video
    /**
     * Holds the file URIs handed to the camera, under separate photo and video keys.
     */
    private SharedPreferences preferences;

    public PhotoOrVideoAddon(Context context)
    {
        super(context);
        preferences = context.getSharedPreferences("photo_or_video_addon_current_image_uri", Context.MODE_PRIVATE);
    }

    @Override
    public String getModuleName()
    {
        return "photo_or_video";
    }

    @Override
    public int getTitleRes()
    {
        return ViewIds.w_chat_addon_photo_or_video;
    }

    @Override
    public int getIconRes()
    {
        return isLoaded() ? DrawableIds.w_addon_ico_photo : DrawableIds.w_addon_ico_photo_dark;
    }

    @Override
    public void refresh()
    {
        // Nothing is inflated until the module is loaded; the keyboard view is handed to the
        // listener instead of being attached here.
        if (isLoaded())
        {
            View view = LayoutInflater.from(activity).inflate(LayoutIds.w_chat_addon_keyboard_photo_or_video, null);
            bindKeyboardButtons(view);

            listener.onViewCreated(view);
        }
    }

    /**
     * Each button starts one of the three pick flows; the layout must contain all three ids, or
     * findViewById returns null and setting the listener throws.
     */
    protected void bindKeyboardButtons(View view)
    {
        view.findViewById(ViewIds.w_chat_addon_keyboard_photo_or_video_from_gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                pickFromGallery();
            }
        });

        view.findViewById(ViewIds.w_chat_addon_keyboard_photo_or_video_take_picture).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                takePhoto();
            }
        });

        view.findViewById(ViewIds.w_chat_addon_keyboard_photo_or_video_take_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                recordVideo();
            }
        });
    }

    /**
     * Clears any earlier selection, then, only if some app can handle image capture, creates the
     * target file and starts the camera with request code 56974, which onActivityResult matches.
     * If the file cannot be created, the error is printed and nothing is started.
     */
    public void takePhoto()
    {
        resetSelection();

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager manager = activity.getPackageManager();

        if (manager != null && takePictureIntent.resolveActivity(manager) != null)
        {
            File photoFile = null;
            try
            {
                photoFile = createPhotoFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (photoFile != null)
            {
                // EXTRA_OUTPUT points the camera at our file; onActivityResult later finds that
                // path through preferences, not through the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                fragment.startActivityForResult(takePictureIntent, 56974);
            }
        }
    }

    /**
     * Same flow as takePhoto for video, with request code 56975 and an .mp4 target file.
     */
    public void recordVideo()
    {
        resetSelection();

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        PackageManager manager = activity.getPackageManager();

        if (manager != null && takeVideoIntent.resolveActivity(manager) != null)
        {
            File videoFile = null;
            try
            {
                videoFile = createVideoFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (videoFile != null)
            {
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                fragment.startActivityForResult(takeVideoIntent, 56975);
            }
        }
    }

    /**
     * Starts a picker with request code 56976; onActivityResult decides between photo and video
     * from the returned content type.
     */
    public void pickFromGallery()
    {
        resetSelection();

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*, video/*");

        PackageManager manager = activity.getPackageManager();
        if (manager != null && intent.resolveActivity(manager) != null) // Check if selection is available
        {
            fragment.startActivityForResult(intent, 56976);
        }
    }

    /**
     * Names the file after the current time to the second, places it in the app's external files
     * directory, and records its file URI in preferences before the camera is started.
     */
    private File createPhotoFile() throws IOException
    {
        File imageFile;
        String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "w_" + ts + ".jpg";

        File fileDir = activity.getExternalFilesDir(null);
        imageFile = new File(fileDir, imageFileName);

        // Save path in shared preferences to use later on
        String currentPhotoUri = Uri.fromFile(imageFile).toString();
        // apply writes to disk asynchronously, but the in-memory value is visible to getString at
        // once, which is what onActivityResult reads.
        preferences.edit().putString("w_photo_or_video_current_photo_uri", currentPhotoUri).apply();

        return imageFile;
    }

    /**
     * Video counterpart of createPhotoFile, with a w_v_ prefix, an .mp4 extension and its own
     * preferences key, so a pending photo path is not overwritten.
     */
    private File createVideoFile() throws IOException
    {
        File videoFile;
        String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "w_v_" + ts + ".mp4";

        File fileDir = activity.getExternalFilesDir(null);
        videoFile = new File(fileDir, videoFileName);

        // Save path in shared preferences to use later on
        String currentVideoUri = Uri.fromFile(videoFile).toString();
        preferences.edit().putString("w_photo_or_video_current_video_uri", currentVideoUri).apply();

        return videoFile;
    }

    /**
     * Returns the preview for the current selection, checking the photo first; null when nothing
     * is selected.
     */
    @Override
    public View createView(ViewGroup parent)
    {
        if (photoUri != null)
        {
            return createPhotoPreview(parent);
        }
        else if (videoUri != null)
        {
            return createVideoPreview(parent);
        }
        return null;
    }

    private View createPhotoPreview(ViewGroup parent)
    {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.w_chat_addon_preview_photo, parent, false);
        loadPhotoPreview(view, false);

        return view;
    }

    private View createVideoPreview(ViewGroup parent)
    {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.w_chat_addon_preview_video, parent, false);
        // Clearing the thumbnail makes every new preview view extract a fresh frame.
        videoThumbnail = null;
        loadVideoPreview(view, false);

        return view;
    }

    /**
     * The first call (force false) tags the view with the current URI and starts decoding if
     * needed; the decoder callback re-enters with force true, which keeps the old tag. The
     * identity check then skips the update when the selection changed in the meantime, because the
     * tag still holds the earlier URI object.
     */
    private void loadPhotoPreview(final View view, boolean force)
    {
        if (!force)
        {
            view.setTag(photoUri);
        }

        // References are compared, not URI contents, so a new URI object counts as a change even
        // when it names the same file.
        if (view.getTag() == photoUri) // Only if the reference hasn't changed... update
        {
            final View loadingView = view.findViewById(ViewIds.w_chat_addon_preview_loading);

            if (photoBitmap == null)
            {
                loadingView.setVisibility(View.VISIBLE);
                BitmapLoader loader = new BitmapLoader(view.getContext());
                // A null bitmap from the loader closes the module instead of showing a preview.
                loader.loadAsync(photoUri, 1024, 1024, new BitmapCallback()
                {
                    public void onBitmapReady(Bitmap source, int width, int height)
                    {
                        if (source == null)
                        {
                            listener.onModuleClosed();
                        }
                        else
                        {
                            mediaWidth = width;
                            mediaHeight = height;

                            // Limit the picture to 1024x1024, keeping its aspect ratio
                            if (mediaWidth > 1024 || mediaHeight > 1024) // is this picture > 1024 in any dimension ?
                            {
                                // For a 3000x2000 source: wRatio 2.93 and hRatio 1.95, so width
                                // becomes 1024 and height 2000 / 2.93 = 682.
                                float wRatio = mediaWidth * 1.0f / 1024;
                                float hRatio = mediaHeight * 1.0f / 1024;
                                if (wRatio > hRatio) // Then consider the largest ratio
                                {
                                    mediaWidth = 1024;
                                    // Compound division on an int truncates, so the scaled side is
                                    // rounded down.
                                    mediaHeight /= wRatio;
                                }
                                else
                                {
                                    mediaWidth /= hRatio;
                                    mediaHeight = 1024;
                                }
                            }

                            // Storing the bitmap before the forced re-entry makes that call take
                            // the display branch instead of decoding again.
                            photoBitmap = source;
                            loadPhotoPreview(view, true);
                        }
                    }
                });
            }
            else
            {
                loadingView.setVisibility(View.INVISIBLE);
                ((ImageView)view.findViewById(ViewIds.w_chat_addon_preview_photo_imageview)).setImageBitmap(photoBitmap);
            }
        }
    }

    /**
     * Uses the same tag and force scheme as loadPhotoPreview, with ThumbnailLoader extracting a
     * frame; its callback stores the frame, the frame's file URI and the frame size as the media
     * dimensions, then re-enters with force.
     */
    final void loadVideoPreview(final View view, final boolean force)
    {
        if (!force)
        {
            view.setTag(videoUri);
        }

        if (view.getTag() == videoUri)
        {
            final View loadingView = view.findViewById(ViewIds.w_chat_addon_preview_loading);
            final ImageView thumbView = (ImageView)view.findViewById(ViewIds.w_chat_addon_preview_video_videoview_thumb);
            final View playButton = view.findViewById(ViewIds.w_chat_addon_preview_video_play_button);
            final View pauseView = view.findViewById(ViewIds.w_chat_addon_preview_video_pause_view);
            final VideoView videoView = (VideoView)view.findViewById(ViewIds.w_chat_addon_preview_video_videoview);

            // Until a thumbnail exists, only the loading indicator is visible.
            if (videoThumbnail == null)
            {
                loadingView.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);

                // A null thumbnail closes the module, as a failed photo decode does.
                new ThumbnailLoader(view.getContext(), videoUri, new ThumbnailCallback()
                {
                    public void onThumbnailReady(Bitmap thumbnail, Uri thumbUri)
                    {
                        if (thumbnail == null)
                        {
                            listener.onModuleClosed();
                        }
                        else
                        {
                            videoThumbnailUri = thumbUri;
                            videoThumbnail = thumbnail;
                            mediaWidth = videoThumbnail.getWidth();
                            mediaHeight = videoThumbnail.getHeight();
                            loadVideoPreview(view, true);
                        }
                    }
                });
            }
            else
            {
                loadingView.setVisibility(View.GONE);

                // The preview box is a fixed 180dp square whatever the video's aspect ratio, and
                // is passed with the views and thumbnail to MediaPreviews.bindMedia.
                int scaledWidth = DisplayUtils.dpToPx(180.0f);
                int scaledHeight = DisplayUtils.dpToPx(180.0f);

                // Setup view properly
                MediaPreviews.bindMedia(null, thumbView, playButton, pauseView, videoView, videoThumbnail, videoUri, scaledWidth, scaledHeight, false);
            }

            // Touching a playing video pauses it and shows the thumbnail and play button again;
            // touching a stopped one reruns this setup with the same force flag. Returning false
            // leaves the event to other handlers.
            videoView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (videoView.isPlaying())
                    {
                        videoView.pause();
                        playButton.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        loadVideoPreview(view, force);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sends the selected media together with the typed text and returns false. Returns true
     * without sending when a photo is selected but its size is still 0, meaning its preview has
     * not finished decoding; with nothing selected it sends nothing and returns false.
     */
    @Override
    public boolean isChatSupported(String text)
    {
        if (photoUri != null)
        {
            if (mediaWidth == 0 || mediaHeight == 0)
            {
                return true;
            }
            ChatItemImage item = new ChatItemImage(Wiire.lastText, text, MessageMetaData.createNow(), photoUri, photoBitmap, mediaWidth, mediaHeight);
            // The uploaded copy is rescaled within the same 1024 by 1024 bound used for mediaWidth
            // and mediaHeight.
            File fileToUpload = new ChatUploader(context).scaleToFile(photoUri, 1024, 1024);
            chatRoom.send(item, new File[]{fileToUpload});
        }
        else if (videoUri != null)
        {
            ChatItemVideo item = new ChatItemVideo(Wiire.lastText, text, MessageMetaData.createNow(), videoUri, videoThumbnailUri, mediaWidth, mediaHeight);
            // Both URIs are resolved to local paths through FileUtils; the video is sent first and
            // its thumbnail second.
            File videoFile = new File(FileUtils.getFilePath(context, videoUri));
            File thumbFile = new File(FileUtils.getFilePath(context, videoThumbnailUri));
            chatRoom.send(item, new File[]{videoFile, thumbFile});
        }

        return false;
    }

    /**
     * Type 2 is an image item and type 3 a video item, matching parseChatItem and getBriefText.
     */
    @Override
    public boolean isTypeSupported(int type)
    {
        return type == 2 || type == 3;
    }

    /**
     * Returns null for any type other than 2 or 3.
     */
    @Override
    public ChatItem parseChatItem(JSONObject o, int type, String senderId) throws JSONException
    {
        ChatItem item = null;
        if (type == 2)
        {
            item = new ChatItemImage(senderId);
            item.readJson(o);
        }
        else if (type == 3)
        {
            item = new ChatItemVideo(senderId);
            item.readJson(o);
        }

        return item;
    }

    @Override
    public String getBriefText(ChatItem chatItem)
    {
        // Gives a localized summary per media type, and null for other types.
        return chatItem.getType() == 2 ? context.getString(StringIds.w_picture_share_message) :
                chatItem.getType() == 3 ? context.getString(StringIds.w_video_share_message) : null;
    }

    /**
     * Camera results read the target URI back from preferences; on cancel or failure the unused
     * target file is deleted. Gallery results take the URI from the result intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 56974)
        {
            Uri photoUri = Uri.parse(preferences.getString("w_photo_or_video_current_photo_uri", ""));

            if (resultCode == Activity.RESULT_OK)
            {
                this.photoUri = photoUri;
                onPhotoPicked();
            }
            else
            {
                // Remove the photo file because it is not used
                new File(photoUri.getPath()).delete();
            }
        }
        else if (requestCode == 56975)
        {
            Uri videoUri = Uri.parse(preferences.getString("w_photo_or_video_current_video_uri", ""));

            if (resultCode == Activity.RESULT_OK)
            {
                this.videoUri = videoUri;
                onVideoPicked();
            }
            else
            {
                // Remove the video file because it is not used
                new File(videoUri.getPath()).delete();
            }
        }
        else if (requestCode == 56976) // Picked from gallery
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Uri uri = data.getData();
                if (uri != null)
                {
                    String type = activity.getContentResolver().getType(uri);
                    if (type != null)
                    {
                        // The first segment of the MIME type picks the branch; for example
                        // image/jpeg goes to the photo path. Other types and a missing type leave
                        // nothing selected.
                        String[] mediaType = type.split("/");
                        if (mediaType.length > 0)
                        {
                            if (mediaType[0].equals("image"))
                            {
                                photoUri = uri;
                                onPhotoPicked();
                            }
                            else if (mediaType[0].equals("video"))
                            {
                                videoUri = uri;
                                onVideoPicked();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one URI is saved, photo first; bitmaps and sizes are not saved, so a restored preview
     * decodes again.
     */
    @Override
    public void onSaveInstanceState(Bundle b)
    {
        super.onSaveInstanceState(b);

        if (photoUri != null)
        {
            b.putParcelable("w_photo_or_video_current_photo_uri", photoUri);
        }
        else if (videoUri != null)
        {
            b.putParcelable("w_photo_or_video_current_video_uri", videoUri);
        }
    }

    /**
     * Restores whichever URI was saved and notifies the listener again, just as a fresh pick does.
     */
    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);

        if (b != null)
        {
            if (b.containsKey("w_photo_or_video_current_photo_uri"))
            {
                photoUri = (Uri)b.getParcelable("w_photo_or_video_current_photo_uri");
                onPhotoPicked();
            }
            else if (b.containsKey("w_photo_or_video_current_video_uri"))
            {
                videoUri = (Uri)b.getParcelable("w_photo_or_video_current_video_uri");
                onVideoPicked();
            }
        }
    }

    /**
     * Clears every selection field and size, then notifies the listener; each pick flow calls this
     * before starting, so a cancelled pick leaves nothing selected.
     */
    private void resetSelection()
    {
        photoUri = null;
        videoUri = null;
        photoBitmap = null;
        videoThumbnail = null;
        mediaWidth = 0; // Reinitialize size of the image. If it's unknown, it will be recalculated from the file
        mediaHeight = 0;
        listener.onModuleSelected(this);
    }

    /**
     * A null URI only drops the bitmap; otherwise the listener is notified with this module.
     */
    private void onPhotoPicked()
    {
        if (photoUri == null)
        {
            photoBitmap = null;
        }
        else
        {
            listener.onModuleSelected(this);
        }
    }

    /**
     * A null video URI shows an error toast instead of notifying the listener.
     */
    private void onVideoPicked()
    {
        if (videoUri == null)
        {
            // No video to preview
            Toast.makeText(activity, StringIds.w_error_reading_video, Toast.LENGTH_SHORT).show();
        }
        else
        {
            listener.onModuleSelected(this);
        }
    }
}
