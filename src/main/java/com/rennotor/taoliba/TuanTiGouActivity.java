/*
 * Searches company records as the user types. Each text change that inserts characters clears the
 * shown rows and starts a SearchCompanyInfo task, which sends the keyword to a SOAP web service
 * and parses the reply into CompanyInfo rows. onPostExecute refills the list that the adapter also
 * holds and tells the adapter to redraw. init must run before any text change, because the watcher
 * uses list and adapter.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.rennotor.model.CompanyInfo;
import com.rennotor.taoliba.adapter.TuanTiGouAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class TuanTiGouActivity extends Activity implements View.OnClickListener{
	private static final String Method = "searchCompanyInfo";
	private ListView mListView;
	private List<CompanyInfo> list;
	private TuanTiGouAdapter adapter;
	private EditText EdtTuanTiGouSearch;
	private Button TuanTiGouSearchOperate;
	private TextWatcher Watcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// count is the number of characters just inserted, so a deletion never searches.
			// Typing "ab" and then deleting "b" leaves "a" in the box but shows no rows.
			if (count !=0) {
				String keyword = s.toString();
					// The old results go at once; each search shows only its own rows when it ends.
					list.clear();
					adapter.notifyDataSetChanged();
					// Each task starts with its own empty items list; the keyword reaches
					// doInBackground as params[0].
					new SearchCompanyInfo().execute(keyword);
			} else {
				list.clear();
				adapter.notifyDataSetChanged();
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuan_ti_gou);
		
		init();
	}
	
	public void init() {
		// The adapter gets this same list object, so rows change only by editing list and then
		// calling notifyDataSetChanged.
		list = new ArrayList<CompanyInfo>();
		mListView = (ListView)findViewById(R.id.tuan_gou_list);
		adapter = new TuanTiGouAdapter(getApplicationContext(), list);
		mListView.setAdapter(adapter);
		EdtTuanTiGouSearch = (EditText)findViewById(R.id.EdtTuanTiGouFind);
		TuanTiGouSearchOperate = (Button)findViewById(R.id.EdtTuanTiGouAction);
		TuanTiGouSearchOperate.setOnClickListener(this);
		EdtTuanTiGouSearch.addTextChangedListener(Watcher);
		
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		// This button closes the screen rather than starting a search.
		case R.id.EdtTuanTiGouAction:
			finish();
			break;
		}
	}
	
	/**
	 * doInBackground ends with "success", "empty" or "failure", and onPostExecute chooses what to
	 * show from that string.
	 */
	class SearchCompanyInfo extends AsyncTask<Object, Object, String> {
		// Rows found off the UI thread; they replace the shown rows in onPostExecute.
		private List<CompanyInfo> items = new ArrayList<CompanyInfo>();

		@Override
		protected void onPostExecute(String result) {
			// A search that ends after a later one has started still replaces the rows; searches
			// run one after another, so the last one typed ends last. A failed search shows none.
			list.clear();
			// On "failure" the list stays cleared and no message appears.
			if (result.equals("success")) {
				list.addAll(items);
			} else if (result.equals("empty")) {
				Toast.makeText(getApplicationContext(), "没有搜索到指定关键字的公司信息，请重新输入", Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {
			String target = (String)params[0];
			String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, Method);
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			request.addProperty("name", target);
			// Uses .NET-style SOAP encoding; the SOAP action below is the namespace followed
			// directly by the method name.
			envelop.dotNet = true;
			envelop.setOutputSoapObject(request);
			String SOAP_ACTION = WSDL_TARGET_NAMESPACE + Method;
			String url = "http://service.example/Service1.asmx";
			HttpTransportSE httpSE = new HttpTransportSE(url);
			
			CompanyInfo info = null;
			SoapObject result = null;
			try {
				httpSE.call(SOAP_ACTION, envelop);
				result = (SoapObject)envelop.getResponse();
				int count = result.getPropertyCount();
				// A reply with no properties is the service's way of saying nothing matched.
				if (count == 0) {
					return "empty";
				}
				//每个公司占连续的五个属性
				for (int i = 0; i < (count / 5); i++) {
					info = new CompanyInfo();
					info.mCompanyName = result.getProperty(0 + i * 5).toString();
					info.mCompanyIntro = result.getProperty(1 + i * 5).toString();
					info.mCompanyAddress = result.getProperty(2 + i * 5).toString();
					info.mCompanySite = result.getProperty(3 + i * 5).toString();
					info.mCompanyPhone = result.getProperty(4 + i * 5).toString();
					items.add(info);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Rows parsed before the error stay in items, but onPostExecute adds items only on
				// "success", so they are never shown.
				return "failure";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "failure";
			} catch (Exception e) {
				System.out.println("adfasd");
				return "failure";
			}
			return "success";
		}
		
	}
	
}
