/*
 * Robolectric tests of the album. Photos in DCIM/FaceChange are listed in AlbumActivity, and a tap
 * starts ImageViewActivity for a result, passing the path and index. Deleting removes both the
 * file and the row, and sharing sends a content URI with the share text. The tests also check that
 * imageReader keeps only image files.
 */
package com.cyvozo.android.facechange

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cyvozo.android.facechange.ui.activity.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    /** As on a device, the public folders lie in the external storage that FileProvider reads. */
    @Before
    fun setUp() = ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())

    /**
     * The same folder EditPhotoActivity saves into; it is a getter so that it follows the
     * directory set in setUp.
     */
    private val album get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Constants.FOLDER_IMAGES)

    /**
     * Writes a small text file under the given name; imageReader looks only at the extension, so
     * it need not be a real image.
     */
    private fun photo(name: String) = File(album.apply { mkdirs() }, name).apply { writeText("photo") }.absolutePath

    private lateinit var albumActivity: AlbumActivity
    private lateinit var request: Intent

    /** Opens the album, taps the photo at [position] and opens what the tap asks for. */
    private fun openFromAlbum(position: Int): ImageViewActivity {
        albumActivity = launch(AlbumActivity::class.java)
        idleFor(100)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        albumActivity.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The album starts the viewer for a result; the intent is kept in request so tests can
        // check its extras and send the result back.
        request = shadowOf(albumActivity).nextStartedActivityForResult.intent
        // The viewer is launched by hand from that intent, since Robolectric only records started
        // activities.
        return launch(ImageViewActivity::class.java, request)
    }

    private fun answerDelete(viewer: ImageViewActivity, button: Int) {
        // Delete asks for confirmation first, and the dialog button passed in decides the outcome.
        shadowOf(viewer).clickMenuItem(R.id.itDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idleFor(100)
    }

    @Test
    fun albumListsThePhotosAndOpensTheTappedOne() {
        // Two photos are used so that position 1 shows the index and path are not simply those of
        // the first row.
        val paths = listOf(photo("a.jpg"), photo("b.png"))
        openFromAlbum(1)
        assertEquals(ImageViewActivity::class.java.name, request.component!!.className)
        assertEquals(paths[1], request.getStringExtra(Constants.BUNDLE_PHOTO_DATA))
        assertEquals(1, request.getIntExtra(Constants.BUNDLE_INDEX_PHOTO_DATA, -1))
    }

    @Test
    fun deleteConfirmedRemovesTheFileAndTheAlbumRow() {
        val paths = listOf(photo("a.jpg"), photo("b.jpg"))
        val viewer = openFromAlbum(0)
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE)
        assertFalse(File(paths[0]).exists())
        assertTrue(viewer.isFinishing)
        // Hands the viewer's result back to the album by hand, as a device would on finish, so the
        // album can drop the row.
        shadowOf(albumActivity).receiveResult(request, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        // The album's list and its adapter both shrink to the one remaining photo.
        assertEquals(listOf(paths[1]), albumActivity.fileList)
        assertEquals(1, albumActivity.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun cancelKeepsTheFileAndSetsNoResult() {
        val path = photo("a.jpg")
        val viewer = openFromAlbum(0)
        answerDelete(viewer, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(File(path).exists())
        // Cancel leaves the viewer open and sets no result, so the album has nothing to remove.
        assertFalse(viewer.isFinishing)
        assertNull(shadowOf(viewer).resultIntent)
    }

    @Test
    fun shareSendsTheContentUriWithTheShareText() {
        photo("a.jpg")
        val viewer = openFromAlbum(0)
        shadowOf(viewer).clickMenuItem(R.id.itShare)
        // The share intent is wrapped in a chooser, and the chooser's EXTRA_INTENT carries it.
        val share = viewer.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // A content URI whose authority is the app's package name, rather than a file URI.
        assertEquals("content", uri.scheme)
        assertEquals("com.cyvozo.android.facechange", uri.authority)
        // The text is the two share strings joined by a newline.
        assertEquals(viewer.getString(R.string.fanpage_link_title) + "\n" + viewer.getString(R.string.app_android_link_title),
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun imageReaderListsOnlyImagesOfAnExistingFolder() {
        // Before any photo is written the folder does not exist, and the result is an empty list,
        // not an error.
        assertEquals(emptyList<String>(), imageReader(album))
        val image = photo("a.jpg")
        // notes.txt is skipped because of its extension.
        photo("notes.txt")
        assertEquals(listOf(image), imageReader(album))
    }
}
