package com.ixtazo.plugins.inappbrowser.osinappbrowserlib.helpers

import android.webkit.MimeTypeMap
import androidx.annotation.VisibleForTesting
import java.util.Locale

/**
 * Helper that converts HTML file-input `accept` tokens into Android chooser MIME filters.
 */
object OSIABFileChooserHelper {
    /** Default `Intent.type` value used when no specific MIME filter is required. */
    const val WILDCARD_MIME_TYPE = "*/*"

    /**
     * Resolves the provided HTML accept tokens to Android MIME types.
     * The resolved list preserves the original request order and removes repeated values.
     */
    fun resolveMimeTypes(acceptTypes: List<String>): List<String> {
        return resolveMimeTypes(acceptTypes, ::defaultExtensionToMimeType)
    }

    /**
     * Injecting the mapper lets tests run without the MimeTypeMap singleton.
     */
    @VisibleForTesting
    internal fun resolveMimeTypes(
        acceptTypes: List<String>,
        extensionToMimeType: (String) -> String?,
    ): List<String> {
        val resolved = mutableListOf<String>()

        acceptTypes.forEach { token ->
            val resolvedToken = resolveToken(token, extensionToMimeType) ?: return@forEach

            // ".jpg" and "image/jpeg" can resolve to the same type; only the first occurrence is
            // kept.
            if (!resolved.contains(resolvedToken)) {
                resolved.add(resolvedToken)
            }
        }

        return resolved
    }

    /**
     * Produces the `Intent.type` and optional `EXTRA_MIME_TYPES` pair for the chooser request.
     */
    fun resolveChooserMimeConfig(resolvedMimeTypes: List<String>): ChooserMimeConfig {
        // A single distinct type becomes Intent.type directly; two or more need the wildcard type
        // plus the extra list.
        return when (resolvedMimeTypes.distinct().size) {
            0 -> ChooserMimeConfig(WILDCARD_MIME_TYPE, null)
            1 -> ChooserMimeConfig(resolvedMimeTypes.distinct().first(), null)
            else -> ChooserMimeConfig(WILDCARD_MIME_TYPE, resolvedMimeTypes.distinct())
        }
    }

    /** Chooser-compatible MIME configuration derived from the resolved accept list. */
    data class ChooserMimeConfig(
        val type: String,
        val extraMimeTypes: List<String>?,
    )

    private fun resolveToken(token: String, extensionToMimeType: (String) -> String?): String? {
        val normalizedToken = token.trim()
        if (normalizedToken.isEmpty()) {
            return null
        }

        if (normalizedToken.contains("/")) {
            return normalizedToken
        }

        if (normalizedToken.startsWith(".")) {
            // Root locale keeps lowercasing independent of the device language, so ".JPG" looks up
            // "jpg" in every locale.
            val extension = normalizedToken.removePrefix(".").lowercase(Locale.ROOT)
            return extensionToMimeType(extension)
        }

        // Bare tokens without a dot or slash are dropped.
        return null
    }

    private fun defaultExtensionToMimeType(extension: String): String? {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
