/*
 * Shows a screen with five fixed item views and a grid of images, and every tap only shows a
 * toast. onCreate sets the layout and wires the five items to one click handler. It then fills the
 * grid with one ActiveObj per entry of imgUrls, in array order, and hands them to GridViewAdapter.
 * Because the grid's list matches imgUrls index for index, onItemClick can look up the tapped URL
 * in the array by its position.
 */
package com.example.stephan.ideasethereum;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens both to the item views, dispatching by view id, and to the grid,
 * dispatching by position.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private GridView mGridView;
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private RelativeLayout item4;
    private RelativeLayout item5;

    private GridViewAdapter mGridViewAdapter;
    private List<ActiveObj> list;

    /**
     * Each entry becomes one grid cell at the same index, so the 22 entries give positions 0 to
     * 21. onItemClick reads this array rather than the adapter's list, so the two must stay in the
     * same order.
     */
    public String[] imgUrls = new String[]{
            "http://img5.imgtn.bdimg.com/it/u=3124236501,2867047122&fm=23&gp=0.jpg",
            "http://scimg.jb51.net/allimg/150629/14-1506291A242927.jpg",
            "http://scimg.jb51.net/allimg/151228/14-15122Q60431W4.jpg",
            "http://pic17.nipic.com/20111122/6759425_152002413138_2.jpg",
            "http://img1.3lian.com/2015/a1/17/d/205.jpg",
            "http://pic41.nipic.com/20140520/18505720_144032556135_2.jpg",
            "http://pic.58pic.com/58pic/13/87/72/73t58PICjpT_1024.jpg",
            "http://pic27.nipic.com/20130319/11935511_225831392000_2.jpg",
            "http://pic.58pic.com/58pic/16/61/03/78C58PICQSa_1024.jpg",
            "http://img.taopic.com/uploads/allimg/140606/318757-1406060S35991.jpg",
            "http://pic1a.nipic.com/2008-12-19/2008121995135850_2.jpg",
            "http://img1.imgtn.bdimg.com/it/u=782811170,3560227433&fm=214&gp=0.jpg",
            "http://www.pp3.cn/uploads/201502/2015022805.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2114314313,2280521117&fm=23&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=807595416,406244841&fm=23&gp=0.jpg",
            "http://pic.58pic.com/58pic/12/81/91/94858PICWxT.jpg",
            "http://img.taopic.com/uploads/allimg/120302/6444-12030215322171.jpg",
            "http://pic9.nipic.com/20100818/5462876_150854046500_2.jpg",
            "http://pic.58pic.com/58pic/13/71/30/15r58PIChmX_1024.jpg",
            "http://img1.3lian.com/2015/a1/46/d/198.jpg",
            "http://pic39.nipic.com/20140312/18085061_092729513131_2.jpg",
            "http://pic1.cxtuku.com/00/13/24/b832ee9af001.jpg"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be set before initGridView, because the adapter and every toast receive this
        // context.
        mContext = this;

        // Both init methods look views up with findViewById, so they can only run after
        // setContentView.
        initItemsView();
        initGridView();
    }

    private void initItemsView() {

        item1 = (RelativeLayout) findViewById(R.id.itemView1);
        item2 = (RelativeLayout) findViewById(R.id.itemView2);
        item3 = (RelativeLayout) findViewById(R.id.itemView3);
        item4 = (RelativeLayout) findViewById(R.id.itemView4);
        item5 = (RelativeLayout) findViewById(R.id.itemView5);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);

    }

    private void initGridView() {

        mGridView = (GridView) findViewById(R.id.gridview);
        list = new ArrayList<ActiveObj>();

        // Only iconUrl is filled on each ActiveObj, and list order follows array order.
        for (int i = 0; i < imgUrls.length; i++) {
            ActiveObj activeObj = new ActiveObj();
            activeObj.iconUrl = imgUrls[i];
            list.add(activeObj);
        }
        // The adapter is given the GridView as well as the data list.
        mGridViewAdapter = new GridViewAdapter(mContext, list, mGridView);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The five item views each show their own toast, and any other id is ignored.
        switch (v.getId()) {
            case R.id.itemView1:
                Toast.makeText(mContext, "onClick item1 ", Toast.LENGTH_LONG).show();
                break;
            case R.id.itemView2:
                Toast.makeText(mContext, "onClick item2 ", Toast.LENGTH_LONG).show();
                break;
            case R.id.itemView3:
                Toast.makeText(mContext, "onClick item3 ", Toast.LENGTH_LONG).show();
                break;
            case R.id.itemView4:
                Toast.makeText(mContext, "onClick item4 ", Toast.LENGTH_LONG).show();
                break;
            case R.id.itemView5:
                Toast.makeText(mContext, "onClick item5 ", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position equals the array index because the list was built in the same order. For
        // example, tapping the third cell (position 2) shows imgUrls[2].
        Toast.makeText(mContext, imgUrls[position], Toast.LENGTH_LONG).show();

    }
}
