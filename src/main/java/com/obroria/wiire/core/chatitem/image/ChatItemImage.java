/*
 * Models an image chat message whose picture comes from a local Uri, a remote image URL or an
 * uploaded attachment URL, along with its width and height. It round-trips through a Parcel and
 * through JSON, and lazily builds one widget and one page for itself. Once an upload succeeds,
 * onUploadDone records the attachment URL, which ImageChatPage then prefers over the other
 * sources.
 */
package com.obroria.wiire.core.chatitem.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;
import com.obroria.wiire.core.chatitem.ChatItemWidget;
import com.obroria.wiire.core.message.MessageMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemImage extends BaseChatItem {

  protected Uri uri;
  /**
   * The bitmap and downloadStarted are written neither to the Parcel nor to JSON, so a copy
   * rebuilt from either has them unset.
   */
  protected Bitmap bitmap;
  protected int width;
  protected int height;
  protected String imageUrl;
  protected String attachmentUrl;
  protected boolean downloadStarted;

  public ChatItemImage(Parcel parcelIn) {
    super(parcelIn);
    // Fields are read in exactly the order writeToParcel writes them after the base data; changing
    // one side without the other misaligns every later value.
    this.uri = parcelIn.readParcelable(Uri.class.getClassLoader());
    this.attachmentUrl = parcelIn.readString();
    this.imageUrl = parcelIn.readString();
    this.width = parcelIn.readInt();
    this.height = parcelIn.readInt();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(this.uri, i);
    parcel.writeString(this.attachmentUrl);
    parcel.writeString(this.imageUrl);
    parcel.writeInt(this.width);
    parcel.writeInt(this.height);
  }

  public static final Parcelable.Creator<ChatItemImage> CREATOR = new Parcelable.Creator<ChatItemImage>() {
    public ChatItemImage createFromParcel(Parcel in) { return new ChatItemImage(in); }
    public ChatItemImage[] newArray(int size) {return new ChatItemImage[size]; }
  };

  public ChatItemImage(String id) {
    super(id);
  }

  public ChatItemImage(
      String id,
      String senderId,
      MessageMetaData metaData,
      Uri uri,
      Bitmap bitmap,
      int width,
      int height) {
    super(id, senderId, metaData);
    this.uri = uri;
    this.bitmap = bitmap;
    this.width = width;
    this.height = height;
  }

  public ChatItemImage(
      String id,
      String senderId,
      MessageMetaData metaData,
      String imageUrl,
      int width,
      int height) {
    super(id, senderId, metaData);
    this.imageUrl = imageUrl;
    this.width = width;
    this.height = height;
  }

  @Override
  public int getType() {
    // image item type
    return 2;
  }

  @Override
  public ChatItemWidget getWidget() {
    // Created on first request and cached in the inherited field, so repeated calls return the
    // same widget; getRenderer does the same with ImageChatPage.
    if (widget == null) {
      widget = new ImageChatWidget(this);
    }
    return widget;
  }

  @Override
  public ChatItemRenderer getRenderer() {
    if (renderer == null) {
      renderer = new ImageChatPage(this);
    }
    return renderer;
  }

  @Override
  public JSONObject toJson() throws JSONException {
    JSONObject json = super.toJson();
    json.put("w", width);
    json.put("h", height);
    // Null URLs are left out rather than written, and the attachment URL goes out as a one-element
    // array.
    if (imageUrl != null) {
      json.put("imageURL", imageUrl);
    }
    if (attachmentUrl != null) {
      JSONArray attachments = new JSONArray();
      attachments.put(attachmentUrl);
      json.put("attachments", attachments);
    }
    return json;
  }

  @Override
  public void readJson(JSONObject json) throws JSONException {
    super.readJson(json);
    // getInt throws JSONException when "w" or "h" is missing, so both keys are required.
    width = json.getInt("w");
    height = json.getInt("h");
    // When "attachments" is present its first entry wins and "imageURL" is ignored; an empty array
    // makes getString(0) throw.
    if (json.has("attachments")) {
      JSONArray attachments = json.getJSONArray("attachments");
      attachmentUrl = attachments.getString(0);
    } else if (json.has("imageURL")) {
      imageUrl = json.getString("imageURL");
    }
  }

  @Override
  public void onUploadDone(String path, boolean success, JSONArray attachments) {
    super.onUploadDone(path, success, attachments);
    // Only a successful upload whose path matches the metadata text sets the URL; if the first
    // attachment can't be read, the error is printed and attachmentUrl keeps its old value.
    if (success && path.equals(metaData.getText())) {
      try {
        attachmentUrl = attachments.getString(0);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
