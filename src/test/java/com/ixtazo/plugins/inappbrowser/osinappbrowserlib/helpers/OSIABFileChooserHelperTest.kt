/*
 * Checks, under Robolectric, how the file-chooser helper turns requested accept tokens into MIME
 * types, and how it then reduces those types to a chooser config of one main type plus an optional
 * list of extra types.
 */
package com.ixtazo.plugins.inappbrowser.osinappbrowserlib.helpers

import com.ixtazo.plugins.inappbrowser.osinappbrowserlib.helpers.OSIABFileChooserHelper.ChooserMimeConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OSIABFileChooserHelperTest {
    private val helper = OSIABFileChooserHelper

    @Test
    fun resolvesMimeTypesAndExtensionsInRequestOrderWithoutRepeats() {
        val resolved = helper.resolveMimeTypes(
            listOf(" image/* ", ".PDF", "application/pdf", ".jpg", "image/jpeg"),
        )

        assertEquals(listOf("image/*", "application/pdf", "image/jpeg"), resolved)
    }

    @Test
    fun dropsBlankTokensBareWordsAndUnknownExtensions() {
        // "pdf" has no leading dot, so it is dropped.
        val resolved = helper.resolveMimeTypes(listOf("", "   ", "pdf", ".nosuchextension", ".png"))

        assertEquals(listOf("image/png"), resolved)
    }

    @Test
    fun buildsChooserConfigForNoneOneAndSeveralTypes() {
        val wildcard = OSIABFileChooserHelper.WILDCARD_MIME_TYPE
        assertEquals(ChooserMimeConfig(wildcard, null), helper.resolveChooserMimeConfig(emptyList()))
        assertEquals(
            ChooserMimeConfig("image/png", null),
            helper.resolveChooserMimeConfig(listOf("image/png", "image/png")),
        )
        // Two distinct types give the wildcard as the main type, with the distinct types listed in
        // first-seen order.
        assertEquals(
            ChooserMimeConfig(wildcard, listOf("image/png", "text/plain")),
            helper.resolveChooserMimeConfig(listOf("image/png", "text/plain", "image/png")),
        )
    }
}
