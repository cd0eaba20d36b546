/*
 * Builds the home screen: it inflates the home layout and wires up a goods grid, six shortcut
 * images, and a looping banner with a row of dot indicators, then fetches goods from a SOAP
 * service in the background. The grid adapter and the background task share one list,
 * GoodsListInfo. The task fills that list on the main thread in onPostExecute and then notifies
 * the adapter, and the grid's click handler reads the same list, so grid positions and list
 * positions match. The banner adapter reports an almost endless count and wraps positions over the
 * six drawables, and the selection listener wraps positions the same way to light one indicator.
 */
package com.rennotor.taoliba;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennotor.model.HomeGoodsItemInfo;
import com.rennotor.taoliba.adapter.HomeGoodsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HomeFragment extends Fragment implements View.OnClickListener{

    private GoodsListGridView gridView = null;
    private View layout;
    private LinearLayout ll_focus_indicator_container = null;
    private MyGallery gallery = null;
    /**
     * Holds the banner drawables, which InitImgList fills once; the banner adapter and the
     * indicator loop both read it, so its size sets how many indicators are created.
     */
    private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
    /**
     * Divisor that maps a banner position to an indicator; it matches the six drawables
     * InitImgList adds, and onItemSelected visits indicator children 0 up to this count.
     */
    private  final int IMAGE_COUNT = 6;
    /**
     * Backing list handed to the grid adapter; Init creates it empty, and only
     * LoadHomeGoodsInfo.onPostExecute adds to it.
     */
    private List<HomeGoodsItemInfo> GoodsListInfo;
    private HomeGoodsAdapter adapter;
    /**
     * SOAP method name, used as the request element name and, after the namespace, as the SOAP
     * action.
     */
    private static final String getAllGoods = "GetAllGoodsInfo";
    private ImageView Imgvhomegoodsfind;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.home, container, false);
        // Stored before Init runs, because Init finds every view through this field.
        this.layout = layout;
        Init();
        // Init runs first so that the adapter and its list exist before the task's onPostExecute
        // adds to them.
        new LoadHomeGoodsInfo().execute();

        return layout;
    }

    public void Init(){

        GoodsListInfo = new ArrayList<>();

        gridView = (GoodsListGridView) layout.findViewById(R.id.grid_view);
        // A transparent selector keeps the grid from drawing a highlight behind a pressed cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets the still-empty list itself, so records added later appear once
        // notifyDataSetChanged is called.
        adapter = new HomeGoodsAdapter(layout.getContext(),GoodsListInfo);
        gridView.setAdapter(adapter);

        ImageView fumu = (ImageView) layout.findViewById(R.id.home_give_fumu);
        ImageView banlv = (ImageView) layout.findViewById(R.id.home_give_banlv);
        ImageView zinv = (ImageView) layout.findViewById(R.id.home_give_zinv);
        ImageView pengyou = (ImageView) layout.findViewById(R.id.home_give_pengyou);
        ImageView tuangou = (ImageView) layout.findViewById(R.id.home_tuangou);
        Imgvhomegoodsfind = (ImageView)layout.findViewById(R.id.homegoodsfind);
        // All six images send clicks to onClick, which picks the activity by view id.
        Imgvhomegoodsfind.setOnClickListener(this);
        fumu.setOnClickListener(this);
        banlv.setOnClickListener(this);
        zinv.setOnClickListener(this);
        pengyou.setOnClickListener(this);
        tuangou.setOnClickListener(this);

        setGridItemViewClick();

        // The drawables must be loaded first, because InitFocusIndicatorContainer creates one
        // indicator per drawable and the banner adapter reads the same list.
        InitImgList();
        ll_focus_indicator_container = (LinearLayout) layout.findViewById(R.id.ll_focus_indicator_container);
        InitFocusIndicatorContainer();
        gallery = (MyGallery) layout.findViewById(R.id.banner_gallery);
        gallery.setAdapter(new ImageAdapter(layout.getContext()));
        gallery.setOnItemSelectedListener(onItemSelectedListener);
        gallery.setFocusable(true);
    }

    private void InitImgList(){

        imgList.add(getResources().getDrawable(R.drawable.menu01));
        imgList.add(getResources().getDrawable(R.drawable.menu02));
        imgList.add(getResources().getDrawable(R.drawable.menu03));
        imgList.add(getResources().getDrawable(R.drawable.menu04));
        imgList.add(getResources().getDrawable(R.drawable.menu05));
        imgList.add(getResources().getDrawable(R.drawable.menu06));
    }

    //初始化指示器容器
    private void InitFocusIndicatorContainer(){
        // Creates one indicator per drawable, which gives six children with ids 0 to 5, and each
        // starts in the unselected image.
        for(int i = 0;i < imgList.size();i++){
            ImageView  indicatorView= new ImageView(layout.getContext());
            indicatorView.setId(i);
            indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
            indicatorView.setPadding(0, 0, 0, 0);
            indicatorView.setImageResource(R.drawable.ic_focus);
            ll_focus_indicator_container.addView(indicatorView);
        }
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListener
            = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Wraps the endless banner position onto an indicator: position 13 gives 13 % 6 = 1,
            // which lights the second dot and resets the other five.
            int selectItem = position % IMAGE_COUNT;
            // 设置选中的Indicator
            for (int i = 0; i < IMAGE_COUNT; i++) {
                if (i != selectItem) {
                    ((ImageView) ll_focus_indicator_container
                            .getChildAt(i)).setImageResource(R.drawable.ic_focus);
                } else {
                    ((ImageView) ll_focus_indicator_container.getChildAt(i))
                            .setImageResource(R.drawable.ic_focus_select);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Banner adapter that repeats the six drawables: getCount returns Integer.MAX_VALUE so the
     * gallery can keep scrolling, and getView picks a drawable by position modulo the list size.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context _context;

        public ImageAdapter(Context context) {
            this._context = context;
        }

        public int getCount() {
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return imgList.get(position);
        }

        public long getItemId(int position) {
            return Integer.MAX_VALUE;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view already carries its ViewHolder in the tag, so only a new view needs
            // its ImageView created and tagged.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = new ImageView(_context);
                ((ImageView) convertView).setAdjustViewBounds(true);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.imageView = (ImageView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With six drawables, position 8 shows index 8 % 6 = 2, the third image.
            viewHolder.imageView.setImageDrawable(imgList.get(position % imgList.size()));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public void onClick(View v) {

        // Clicks on ids not listed below fall through with no action.
        switch (v.getId()){


            case R.id.homegoodsfind:
                Intent intent = new Intent();
                intent.setClass(getActivity(),GoodsSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_give_fumu:

                Intent fumu = new Intent();
                fumu.setClass(getActivity(), GiveParentActivity.class);
                startActivity(fumu);

                break;
            case R.id.home_give_banlv:

                Intent banlv = new Intent();
                banlv.setClass(getActivity(),GiveBanlvActivity.class);
                startActivity(banlv);
                break;

            case R.id.home_give_zinv:

                Intent zinv = new Intent();
                zinv.setClass(getActivity(),GiveZiNvActivity.class);
                startActivity(zinv);

                break;

            case R.id.home_give_pengyou:

                Intent pengyou = new Intent();
                pengyou.setClass(getActivity(),GivePengYouActivity.class);
                startActivity(pengyou);

                break;

            case R.id.home_tuangou:

                Intent tuangou = new Intent();
                tuangou.setClass(getActivity(),TuanTiGouActivity.class);
                startActivity(tuangou);

                break;
        }
    }

    public  void setGridItemViewClick(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                //当点击每个item时，就获取该item中数据

                HomeGoodsItemInfo homeGoodsItemInfo = GoodsListInfo.get(position);
                // The position indexes GoodsListInfo directly, which works because the adapter
                // displays that same list.
                Intent intent = new Intent();
                intent.setClass(layout.getContext(),GoodsDetailActivity.class);

                // The price arrives already formatted with the currency prefix added in
                // doInBackground, and the image is sent under the key imgurl.
                intent.putExtra("title",homeGoodsItemInfo.title);
                intent.putExtra("price",homeGoodsItemInfo.price);
                intent.putExtra("intro",homeGoodsItemInfo.intro);
                intent.putExtra("imgurl",homeGoodsItemInfo.img);
                startActivity(intent);

            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gallery.destroy();
    }

    class LoadHomeGoodsInfo extends AsyncTask<Object,Object,String> {
        // Records read off the main thread; they join the grid's list in onPostExecute.
        private List<HomeGoodsItemInfo> items = new ArrayList<HomeGoodsItemInfo>();


        @Override
        protected void onPostExecute(String s) {
            // After a caught failure doInBackground returns "failure" and the grid is left as it is.
            if(s.equals("success")){
                // New records are appended after any that are already there, and
                // notifyDataSetChanged makes the grid re-read the list it already holds.
                GoodsListInfo.addAll(items);

                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Object... params) {

            SoapObject request = new SoapObject("http://tempuri.org/",getAllGoods);
            // Uses a SOAP 1.1 envelope; setting dotNet to true makes ksoap2 encode the request in
            // the style that ASP.NET web services expect.
            SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelop.dotNet = true;
            envelop.setOutputSoapObject(request);
            HttpTransportSE se = new HttpTransportSE("http://goods-service.example/Service1.asmx");

            try {
                // The SOAP action is the namespace plus the method name; this call blocks, which
                // is why it runs in doInBackground.
                se.call("http://tempuri.org/" + getAllGoods, envelop);

                // A response that is not a SoapObject throws ClassCastException here, which the
                // final catch reports as failure.
                SoapObject object = (SoapObject) envelop.getResponse();

                // Each goods record spans 7 consecutive properties
                int count = object.getPropertyCount();
                // Integer division drops any partial tail: 15 properties give 2 records and the
                // 15th is ignored, while fewer than 7 properties give no records but still return
                // success.
                for(int i=0; i<count/7; i++) {

                    HomeGoodsItemInfo homeGoodsItemInfo = new HomeGoodsItemInfo();

                    // Only offsets 2, 3, 4 and 6 of each record are read; for record i = 1 these
                    // are title 9, price 10, intro 11 and image 13.
                    homeGoodsItemInfo.img = object.getProperty(i * 7 + 6).toString();
                    Log.w("img", homeGoodsItemInfo.img);
                    homeGoodsItemInfo.title = object.getProperty(i * 7 + 2).toString();
                    Log.w("title", homeGoodsItemInfo.title);
                    // The currency prefix is stored with the price, so both the grid and the
                    // detail screen receive it already formatted.
                    homeGoodsItemInfo.price = "￥:" + object.getProperty(i * 7 + 3).toString();
                    Log.w("price", homeGoodsItemInfo.price);
                    homeGoodsItemInfo.intro = object.getProperty(i * 7 + 4).toString();
                    Log.w("intro", homeGoodsItemInfo.intro);
                    items.add(homeGoodsItemInfo);
                }

            } catch (IOException e) {
                // On any caught failure the loop stops where it is, and no record is shown.
                e.printStackTrace();
                return "failure";
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return "failure";
            } catch (Exception e){
                // Catches any other exception, such as the cast failure above, without printing a
                // stack trace.
                return "failure";
            }
            return "success";
        }
    }

}
