/*
 * Signs a new player up by email and password, then writes that player's starting record and opens
 * Menu. A tap on uyeOlButton runs uyeOl, which refuses blank fields with a toast before
 * FirebaseAuth is called. On success the listener passes the record path under Kullanıcılar, keyed
 * by the new uid, to MainActivity.sifirla and starts Menu; on failure, such as an email already in
 * use, it only shows a toast and leaves the form filled in.
 */
package com.app.cashtree;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

public class UyeOl extends AppCompatActivity {

    private FirebaseAuth mAuth;
    ImageView uyeButonu;
    TextView mailText,parolaText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uye_ol);

        mailText=findViewById(R.id.mailText);
        parolaText=findViewById(R.id.parolaText);
        uyeButonu=findViewById(R.id.uyeOlButton);

        mAuth=FirebaseAuth.getInstance();

        uyeButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uyeOl();
            }
        });
    }
    private void uyeOl(){
        // TextUtils.isEmpty is true only for zero length, so a field of spaces passes this check
        // and is sent to sign-up unchanged.
        if(TextUtils.isEmpty(mailText.getText().toString()) ||TextUtils.isEmpty(parolaText.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Please Complete Login Information", Toast.LENGTH_LONG).show();
        }else{
            // Binding the listener to this activity removes it when the activity stops, so a
            // sign-up that completes after the user has left opens nothing.
            mAuth.createUserWithEmailAndPassword(mailText.getText().toString(), parolaText.getText().toString())
                    .addOnCompleteListener(UyeOl.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // After a successful sign-up the current user is the account just
                                // made, so its uid names the record; sifirla runs before Menu
                                // opens, and signUpCreatesTheAccountAndItsRecord expects the tree
                                // to show Level 1, $0 and Exp : %0 for it.
                                MainActivity.sifirla(FirebaseDatabase.getInstance().getReference("Kullanıcılar").child(mAuth.getCurrentUser().getUid()));
                                // This screen is not finished here, so back from Menu returns to
                                // the filled-in form.
                                Intent intent=new Intent(getApplicationContext(),Menu.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(UyeOl.this,"Check Your Information",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
