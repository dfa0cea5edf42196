package com.ixlefen.aquasdk;

import com.ixlefen.player.util.CustomDialog;
import com.calvaria.sisa.com.ybm_b2b.R;

class AquaPlayerScheme$2 implements CustomDialog.DialogListenger {

    final  AquaPlayerScheme this$0;

    AquaPlayerScheme$2(AquaPlayerScheme aquaplayerscheme) {
        this$0 = aquaplayerscheme;
    }

    @Override
    public void getActionState(int i)
    {
        if(i == R.id.ok_btn)
        {
            this$0.libraryClose();
        }
    }
}
