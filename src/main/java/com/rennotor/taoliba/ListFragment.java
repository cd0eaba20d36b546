/*
 * Inflates the list layout and makes the fragment the click listener for eleven image views;
 * onClick maps each view id to one activity and starts it from the hosting activity. Five of these
 * targets, GiveParentActivity, GiveBanlvActivity, GiveZiNvActivity, GivePengYouActivity and
 * TuanTiGouActivity, are the same activities that HomeFragment's shortcut images open, reached
 * here through different view ids.
 */
package com.rennotor.taoliba;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ListFragment extends Fragment implements View.OnClickListener{

    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.list, container, false);
        // Set before Init runs, because Init looks up every view through this field rather than
        // through a parameter.
        this.layout = layout;
        Init();

        return layout;
    }

    public void Init(){

        // Each id must exist in the inflated list layout, since the result is used below without a
        // null check.
        ImageView yinpin = (ImageView)layout.findViewById(R.id.yinpin);
        ImageView shipin = (ImageView)layout.findViewById(R.id.shipin);
        ImageView banggong = (ImageView)layout.findViewById(R.id.bangong);
        ImageView shuijing = (ImageView)layout.findViewById(R.id.shuijing);
        ImageView txue = (ImageView)layout.findViewById(R.id.txue);

        // This view is registered on its own; its id is spelled wenxingjujia while the variable is
        // wenxinjujia, and onClick matches on the id.
        ImageView wenxinjujia = (ImageView)layout.findViewById(R.id.wenxingjujia);
        wenxinjujia.setOnClickListener(this);

        ImageView fumu = (ImageView) layout.findViewById(R.id.givefumu);
        ImageView banlv = (ImageView) layout.findViewById(R.id.givebanlv);
        ImageView zinv = (ImageView) layout.findViewById(R.id.givezinv);
        ImageView pengyou = (ImageView) layout.findViewById(R.id.givepengyou);
        ImageView tuangou = (ImageView) layout.findViewById(R.id.tougou);

        // Registration order does not matter, because onClick dispatches on the view id.
        yinpin.setOnClickListener(this);
        shipin.setOnClickListener(this);
        banggong.setOnClickListener(this);
        shuijing.setOnClickListener(this);
        txue.setOnClickListener(this);
        fumu.setOnClickListener(this);
        banlv.setOnClickListener(this);
        zinv.setOnClickListener(this);
        pengyou.setOnClickListener(this);
        tuangou.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each case builds an explicit Intent for one activity class; an id registered in Init but
        // missing here would do nothing when clicked.
        switch (v.getId()){

            // The case order differs from the order in Init, which has no effect because dispatch
            // is by id alone.
            case R.id.yinpin:
                Intent yinpinintent = new Intent();
                yinpinintent.setClass(getActivity(),
                        PersonalityPrintActivity.class);
                startActivity(yinpinintent);
                break;
            case R.id.shipin:
                Intent shipinintent = new Intent();
                shipinintent.setClass(getActivity(),FashionAccessoriesActivity.class);
                startActivity(shipinintent);
                break;
            case R.id.wenxingjujia:
                Intent intent = new Intent();
                intent.setClass(getActivity(),CozyHomeActivity.class);
                startActivity(intent);
                break;

            case R.id.bangong:

                Intent bangong = new Intent();
                bangong.setClass(getActivity(),FashionOfficeActivity.class);
                startActivity(bangong);

                break;
            case R.id.shuijing:

                Intent shuijing = new Intent();
                shuijing.setClass(getActivity(),MagicCrystalActivity.class);
                startActivity(shuijing);
                break;

            case R.id.txue:

                Intent txue = new Intent();
                txue.setClass(getActivity(),PersonalityTshirtActivity.class);
                startActivity(txue);
                break;

            // From here on the target activities match HomeFragment's onClick, but the ids are
            // this layout's givefumu, givebanlv, givezinv, givepengyou and tougou rather than the
            // home_ ones.
            case R.id.givefumu:

                Intent fumu = new Intent();
                fumu.setClass(getActivity(), GiveParentActivity.class);
                startActivity(fumu);

                break;
            case R.id.givebanlv:

                Intent banlv = new Intent();
                banlv.setClass(getActivity(),GiveBanlvActivity.class);
                startActivity(banlv);
                break;

            case R.id.givezinv:

                Intent zinv = new Intent();
                zinv.setClass(getActivity(),GiveZiNvActivity.class);
                startActivity(zinv);

                break;

            case R.id.givepengyou:

                Intent pengyou = new Intent();
                pengyou.setClass(getActivity(),GivePengYouActivity.class);
                startActivity(pengyou);

                break;

            case R.id.tougou:

                Intent tuangou = new Intent();
                tuangou.setClass(getActivity(),TuanTiGouActivity.class);
                startActivity(tuangou);

                break;


        }

    }
}
