/*
 * Wraps one Flickr photo query run against a configured PhotosInterface. The search dialog hands
 * these to its background loader.
 */
package com.obroria.wiire.core.imagesearch;

import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.PhotosInterface;

import java.io.IOException;

import org.json.JSONException;

interface ImageQuery {
    PhotoList query(PhotosInterface flickr) throws FlickrException, IOException, JSONException;
}
