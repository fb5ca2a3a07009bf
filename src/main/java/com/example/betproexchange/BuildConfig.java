package com.example.betproexchange;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.betproexchange";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.1.0";
  public static final String CLOUDINARY_CLOUD_NAME = "YOUR_CLOUDINARY_CLOUD_NAME";
  public static final String CLOUDINARY_UPLOAD_PRESET = "betpro_profile";
  // Hosts on this machine: the backend replacement in stubs/ serves the BetPro site and API and the photo host
  public static final String API_BASE_URL = "http://127.0.0.1:8765/";
  public static final String CLOUDINARY_API_URL = "http://127.0.0.1:8765";
}
