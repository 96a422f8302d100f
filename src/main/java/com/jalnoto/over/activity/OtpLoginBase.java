/*
 * Empty activity base that adds nothing to AppCompatActivity.
 */
package com.jalnoto.over.activity;

import androidx.appcompat.app.AppCompatActivity;

public class OtpLoginBase extends AppCompatActivity {
}
