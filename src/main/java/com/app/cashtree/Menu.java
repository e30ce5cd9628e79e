/*
 * Shows the menu screen, and a tap on the agacButon image starts MainActivity; the menu is never
 * finished, so back from the tree returns here, as theMenuOpensTheTree checks by the started
 * intent.
 */
package com.app.cashtree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Menu extends AppCompatActivity {

    ImageView agacButonu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        agacButonu=findViewById(R.id.agacButon);
        agacButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
