/*
 * Tests Post and Comment JSON parsing and Post's Parcel round trip. One sample post with tags, a
 * top caption, two levels of comments and a comment without content checks field mapping; small
 * objects check defaults for missing optional fields and exceptions for missing required ones. The
 * parcel test checks that a copy keeps the vote, tags, comments and caption.
 */
package com.obroria.hurly.core.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.obroria.hurly.core.post.comment.Comment;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostJsonTest {

    /**
     * Unquoted keys and single-quoted strings are accepted by org.json's JSONObject. Comment 3
     * lacks content and should be dropped; comment 1 holds one nested reply.
     */
    private static final String POST = "{id:42, title:'Hi', isNsfw:true, flaggedByMe:true, content:'body',"
            + " userId:7, userName:'ann', points:12, commentCount:3, photo:'p.jpg', type:'image',"
            + " photoWidth:640, photoHeight:480, myVote:'up', captionTop:'top', tags:['fun','cats'],"
            + " comments:[{id:1, content:'first', points:2, myVote:'down', userName:'bob', replyCount:1,"
            + "   nextPageToken:99, comments:[{id:2, content:'reply', points:0}]},"
            + "  {id:3, points:1},"               // no content: skipped
            + "  {id:4, content:'second', points:5}]}";

    @Test
    public void postFromJsonReadsPostCommentsRepliesAndTags() throws Exception {
        Post post = Post.fromJson(new JSONObject(POST));

        assertEquals(42, post.getId());
        assertEquals("Hi", post.getTitle());
        assertTrue(post.isNsfw());
        assertTrue(post.isFlaggedByMe());
        // getCount reads the points field, 12 here.
        assertEquals(12, post.getCount());
        assertEquals("up", post.getVoteType());
        assertEquals(3, post.getCommentCount());
        assertEquals(640, post.getPhotoWidth());
        assertEquals(Arrays.asList("fun", "cats"), post.getTags());
        // captionTop alone is enough for hasCaption to be true and for a Meme carrying that top
        // text.
        assertTrue(post.hasCaption());
        assertEquals("top", post.getMeme().topText);

        // the comment without content is dropped, the others keep their order
        assertEquals(2, post.getComments().size());
        Comment first = post.getComments().get(0);
        assertEquals("first", first.getContent());
        assertEquals(2, first.getCount());
        assertEquals("down", first.getVoteType());
        assertEquals(1, first.getReplyCount());
        // The comment's nextPageToken, 99, is read as given.
        assertEquals(99, first.getNextPageToken());
        assertEquals(1, first.getReplies().size());
        assertEquals("reply", first.getReplies().get(0).getContent());
        // The second kept comment is id 4, which shows id 3 was skipped without reordering.
        assertEquals(4, post.getComments().get(1).getId());
    }

    @Test
    public void missingRequiredFieldsThrowAndOptionalOnesDefault() throws Exception {
        // Only id and isNsfw are present; the vote type defaults to an empty string, the count to
        // 0, the lists to empty and the meme to null.
        Post post = Post.fromJson(new JSONObject("{id:5, isNsfw:false}"));
        assertEquals("", post.getVoteType());
        assertEquals(0, post.getCount());
        assertTrue(post.getTags().isEmpty() && post.getComments().isEmpty());
        assertNull(post.getMeme());
        Comment comment = Comment.fromJson(new JSONObject("{id:8, content:'c', points:-2}"));
        assertEquals("", comment.getVoteType());
        assertEquals(0, comment.getReplyCount());
        assertTrue(comment.getReplies().isEmpty());

        // For a post, id and isNsfw are each required: leaving out either throws JSONException.
        for (String json : new String[] {"{isNsfw:false}", "{id:5}"}) {
            assertThrows(JSONException.class, () -> Post.fromJson(new JSONObject(json)));
        }
        // For a comment, id, content and points are each required.
        for (String json : new String[] {"{content:'c', points:1}", "{id:1, points:1}", "{id:1, content:'c'}"}) {
            assertThrows(JSONException.class, () -> Comment.fromJson(new JSONObject(json)));
        }
    }

    @Test
    public void postSurvivesParcelWithItsVoteTagsAndComments() throws Exception {
        Post post = Post.fromJson(new JSONObject(POST));
        Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, because writing leaves the position at
        // the end of the data.
        parcel.setDataPosition(0);
        Post copy = Post.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(42, copy.getId());
        assertEquals(12, copy.getCount());
        assertEquals("up", copy.getVoteType());
        assertTrue(copy.isNsfw());
        assertTrue(copy.isFlaggedByMe());
        assertEquals(post.getTags(), copy.getTags());
        // List equality uses each Comment's equals, so this check depends on how Comment defines
        // equality.
        assertEquals(post.getComments(), copy.getComments());
        assertEquals("reply", copy.getComments().get(0).getReplies().get(0).getContent());
        assertEquals("down", copy.getComments().get(0).getVoteType());
        // The caption survives the parcel as well, so the copy still builds its Meme.
        assertEquals("top", copy.getMeme().topText);
    }
}
