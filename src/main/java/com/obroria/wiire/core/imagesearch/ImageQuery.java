package com.obroria.wiire.core.imagesearch;

import com.b.a.c.f;

import java.io.IOException;

import org.json.JSONException;

interface ImageQuery {
    com.b.a.c.d query(f flickr) throws com.b.a.a_2, IOException, JSONException;
}
