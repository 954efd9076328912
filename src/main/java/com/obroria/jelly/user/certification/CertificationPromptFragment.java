package com.obroria.jelly.user.certification;

import androidx.fragment.app.Fragment;

public class CertificationPromptFragment extends Fragment {
}
