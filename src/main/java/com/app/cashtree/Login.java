/*
 * Signs a user in with email and password through Firebase Authentication and sends them to Menu,
 * or opens UyeOl to register. onCreate binds the views and gets the auth instance. onStart then
 * skips the form when a user is already signed in. girisYap checks the fields before starting the
 * asynchronous sign-in, and its callback decides where to go next.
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class Login extends AppCompatActivity {

    private FirebaseAuth mAuth;
    ImageView girisButonu,uyeButonu;
    TextView mailText,parolaText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mailText=findViewById(R.id.mailText);
        parolaText=findViewById(R.id.parolaText);
        girisButonu=findViewById(R.id.girisYapButon);
        uyeButonu=findViewById(R.id.uyeOlButton);

        // Runs before getInstance so the auth instance has an initialized default app to use.
        FirebaseApp.initializeApp(this);
        mAuth=FirebaseAuth.getInstance();

        girisButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                girisYap();
            }
        });
        uyeButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),UyeOl.class);
                startActivity(intent);
            }
        });

    }
    private void girisYap(){
        // If either field is empty, the method stops here with a toast and sends no request.
        if(TextUtils.isEmpty(mailText.getText().toString()) ||TextUtils.isEmpty(parolaText.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Please Complete Login Information", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(), "Giriş Yapılıyor",Toast.LENGTH_SHORT).show();
            mAuth.signInWithEmailAndPassword(mailText.getText().toString(), parolaText.getText().toString())
                    .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(Login.this, "Successful",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getApplicationContext(),Menu.class);
                                startActivity(intent);
                                // finish removes Login from the back stack, so pressing Back in
                                // Menu does not return to the form.
                                finish();
                            } else {
                                Toast.makeText(Login.this,"Check Your Information",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // mAuth is already set here because onCreate always runs before onStart.
        if(mAuth.getCurrentUser()!=null){
            Intent intent=new Intent(getApplicationContext(),Menu.class);
            startActivity(intent);
            finish();
        }
    }
}
