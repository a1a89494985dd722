package com.cyvozo.android.facechange.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/** Makes Glide's compiler generate GlideApp in this package. */
@GlideModule
class FaceChangeGlideModule : AppGlideModule()
