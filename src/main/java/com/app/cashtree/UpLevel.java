/*
 * Shows the reward of the level-up that opened this screen: the miktar string extra is appended as
 * given, so "1.0" reads "$1.0" and a missing extra shows as "$null".
 */
package com.app.cashtree;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class UpLevel extends AppCompatActivity {

    TextView miktarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_level);

        miktarText=findViewById(R.id.miktarText);
        miktarText.setText("Level up! You earned $" + getIntent().getStringExtra("miktar"));
    }
}
