package com.landaren.astrolabe.upload.base

/** BaseUploader's config type; it has no settings of its own. */
class BaseUploadConfig
