/*
 * Pairs an image URL with a density value for one request.
 */
package io.selmelor.wovnkt.image

import java.net.URL

class ImageRequest(val url: URL, val density: Int)
