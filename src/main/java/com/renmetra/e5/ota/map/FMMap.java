/*
 * Shows either the route points from a stored map search or one fixed contact location on a map,
 * switching between the two modes on the flag read from app_ in each onResume. In search mode the
 * result string held by FileCommon is split into coordinate arrays and record lists kept in
 * fields, which initMapView, drawPoint, setPointMark, drawLine and the tap handler all read, so
 * the split must come first. When the first result line is non-empty, a worker thread downloads a
 * bitmap and posts a message; the handler then redraws the markers and line and lays the picture
 * over the map.
 */
package com.renmetra.e5.ota.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.Ground;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseFM;
import com.renmetra.e5.component.FileCommon;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.component.UICommon;
import com.renmetra.e5.view.CustomDialog;
import com.renmetra.e5.view.DialogTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FMMap extends BaseFM {
	BMapManager				mBMapMan		= null;
	MapView					mMapView		= null;
	ImageView				imgHelp			= null;
	/**
	 * Lines of the stored search result: index 0 is used as a picture URL, 2 as the zoom level, 3
	 * and 4 as dollar-separated longitude and latitude lists, 5 as result labels and 6 as record
	 * data.
	 */
	String[]				mapSearchResults = null; 
	/**
	 * Parallel arrays in degrees; entry i of each forms route point i, and drawLine indexes the
	 * longitude array with the latitude array's length.
	 */
	float[]					searchResultAllLineLat;
	float[]					searchResultAllLineLon;
	/**
	 * One result label per record, looked up at the same index as the matching
	 * allSearchDataStrings entry.
	 */
	String[]				allSearchResultStrings;
	/**
	 * Each record is comma-separated: field 1 and 2 are the window start and end as "yyyy-MM-dd
	 * HH:mm:ss", 3 the check time, 5 a status and fields 0, 4 and 6 are only shown in dialogs.
	 */
	String[]				allSearchDataStrings;
	/**
	 * Codes returned by searchResultCase and switched on in setPointMark to choose a marker
	 * drawable.
	 */
	private final int		DEFLAUT			= 0;
	private final int		QUALIFITY		= 1;
	private final int		UNDETECTED		= 2;
	private final int		EARLY			= 4;
	private final int		LATE			= 5;
	private boolean			isCompanyLocation = false;

	/**
	 * Fixed location used when the flag is neither -1 nor 2; the beijing pair below is used for
	 * flag 2.
	 */
	private double			mLon_shenzhen	= 113.927201;
	private double			mLat_shenzhen	= 22.511775;
	private double			mLon_beijing	= 116.310213;
	private double			mLat_beijing	= 40.051853;
	/**
	 * Index of the record whose time window contains the current time; it is added to every marker
	 * index, so marker i shows record currentTimePeriod + i.
	 */
	private int				currentTimePeriod = DEFLAUT;

	double					mLon			= 114.151724;
	double					mLat			= 22.582268;

	/**
	 * Centre used in search mode when no route points have been parsed.
	 */
	double					mLat1			= 39.90923;
	double					mLon1			= 116.397428;

	double					mLat2			= 39.9022;
	double					mLon2			= 116.3922;
	double					mLat3			= 39.917723;
	double					mLon3			= 116.3722;
	
	private LinearLayout    ll_location_contact;
	private Button 			btn_phone;
	private Button 			btn_location;
	private TextView 		txt_phone;
	private TextView 		txt_location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is created here so it exists before onCreateView inflates the layout holding
		// the MapView.
		mBMapMan = new BMapManager(getActivity());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The map layout fills the content area provided by BaseFM, while the view returned is the
		// one built by the superclass.
		this.setContentField(inflater.inflate(R.layout.fm_map, null));
		setTopBarAndAction(getResources().getString(R.string.STR_MAP_01),
				getResources().getString(R.string.STR_COMMON_08), null,
				rightTitleBtnListener);
		return view;
	}

	@Override
	protected void findView(View v) {
		super.findView(v);

		mMapView = (MapView) v.findViewById(R.id.bmapsView);
		mMapView.setVisibility(View.VISIBLE);
		
		imgHelp = (ImageView) v.findViewById(R.id.imageView_help);
		
		ll_location_contact = (LinearLayout) v.findViewById(R.id.linear_map_location_contact);
		txt_phone = (TextView) v.findViewById(R.id.id_txt_map_phone);
		txt_location = (TextView) v.findViewById(R.id.id_txt_map_location);
		btn_phone = (Button) v.findViewById(R.id.id_btn_map_phone);
		btn_location = (Button) v.findViewById(R.id.id_btn_map_location);
		
		// Sets a bottom margin equal to the tab bar height so the tab bar does not cover the
		// bottom of the map.
		setMapViewLayout();
		
		// 调用地图查询设定界面
		Intent intent = new Intent(getActivity(), OTAMapSearchSetting.class);
		// Opens the search settings screen each time the views are found; its result reaches this
		// fragment through FileCommon and is read on the next onResume.
		startActivity(intent);
	}

	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			// The MapView is destroyed before the manager it depends on, and the manager is set to
			// null so later pause or resume calls skip it. The view is set to null too, so that a
			// picture that comes after this draws nothing.
			mMapView.destroy();
			mMapView = null;
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Hidden here and made visible again in onResume.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (app_.getMapLocationFlag() == -1) {
			setTopBarAndAction(getResources().getString(R.string.STR_MAP_01),
					getResources().getString(R.string.STR_COMMON_08), null,
					rightTitleBtnListener);
			
			imgHelp.setVisibility(View.VISIBLE);
			// A "zh" language gets map_help; any other language gets map_help_en.
			final String lang = Locale.getDefault().getLanguage();
			if("zh".equalsIgnoreCase(lang))
				imgHelp.setImageResource(R.drawable.map_help);
			else 
				imgHelp.setImageResource(R.drawable.map_help_en);
			
			ll_location_contact.setVisibility(View.GONE);
		}else {
			String title = "";
			if (app_.getMapLocationFlag() == 2) {
				title = getResources().getString(R.string.STR_MORE_CONTACT_07);
			} else {
				title = getResources().getString(R.string.STR_MORE_CONTACT_06);
			}
			setTopBarAndAction(title, null, null, null);
			imgHelp.setVisibility(View.GONE);
			
			ll_location_contact.setVisibility(View.VISIBLE);
			// Flag 2 selects the second set of contact texts, matching the beijing coordinates
			// chosen for flag 2 in initMapView and drawPoint.
			if (app_.getMapLocationFlag() == 2) {
				txt_location.setText(R.string.STR_MORE_CONTACT_04);
				txt_phone.setText(R.string.STR_MORE_CONTACT_05);
			} else {
				txt_location.setText(R.string.STR_MORE_CONTACT_02);
				txt_phone.setText(R.string.STR_MORE_CONTACT_03);
			}
			
			btn_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the shown text as the number; the user
					// still has to place the call.
					String phoneNumber = txt_phone.getText().toString();
					Intent intent = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			});
			
			btn_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-centres on the fixed location after the user has panned away.
					initMapView();
				}
			});
		}
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}

		super.onResume();

		// Fixed location mode wins over a stored result, and a search flag with no result only
		// shows a toast; each branch clears the searching flag so the toast appears once per
		// search.
		String mapSearchResult = FileCommon.Instance().getMapSearchResultString();
		if (app_.getMapLocationFlag() != -1) {
			FileCommon.Instance().setMapSearchingFlag(false);
			initMapView();
			drawPoint();
		} else if ( mapSearchResult != null && !"".equals(mapSearchResult)) {
			FileCommon.Instance().setMapSearchingFlag(false);
			spllitMapSearchResult(mapSearchResult);
			initMapView();
			drawPoint();
			// A non-empty first line is treated as a picture URL and fetched in the background.
			if (!"".equals(mapSearchResults[0])) {
				sendRequestCustomMapImage(mapSearchResults[0]);
			}
			mMapView.refresh();
		} else if (FileCommon.Instance().getMapSearchingFlag()) {
			FileCommon.Instance().setMapSearchingFlag(false);
			Toast toast = Toast.makeText(getActivity(), R.string.STR_MAP_06,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL, 0, 10);
			toast.show();
		}
	}

	private void spllitMapSearchResult(String mapSearchString) {
		// Fields 3 to 6 of the newline-separated result each hold a dollar-separated list.
		mapSearchResults = FileCommon.Instance().splitStrings(mapSearchString, "\\\n");
		
		// ALL LINE LON
		String[] searchResultAllLineLonStr = FileCommon.Instance().splitStrings(mapSearchResults[3], "\\$");
		searchResultAllLineLon = FileCommon.Instance().StringToFloat(searchResultAllLineLonStr);

		// ALL LINE LAT
		String[] searchResultAllLineLatStr = FileCommon.Instance().splitStrings(mapSearchResults[4], "\\$");
		searchResultAllLineLat = FileCommon.Instance().StringToFloat(searchResultAllLineLatStr);
		
		// ALL Search Results
		allSearchResultStrings = FileCommon.Instance().splitStrings(mapSearchResults[5], "\\$");
		
		// ALL Search Data
		allSearchDataStrings = FileCommon.Instance().splitStrings(mapSearchResults[6], "\\$");

		// Reset first, so if no window contains the current time the offset stays 0.
		currentTimePeriod = DEFLAUT;
		// A record whose start or end does not match this pattern is printed and skipped, and the
		// scan goes on.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		for (int i = 0; i < allSearchDataStrings.length; i++) {
			String[] data = FileCommon.Instance().splitStrings(allSearchDataStrings[i], "\\,");
			try {
				Date d1 = sDateFormat.parse(data[1]);
				Date d2 = sDateFormat.parse(data[2]);
				// The bounds are exclusive and the first match ends the scan: with a window
				// 08:00:00 to 09:00:00, 08:30:00 selects that record, but exactly 08:00:00 does
				// not.
				if (curDate.after(d1) && curDate.before(d2)) {
					currentTimePeriod = i;
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private void setMapViewLayout() {
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mMapView.getLayoutParams();
	    // Integer.valueOf below throws NumberFormatException if the zoom line is not a plain
	    // integer.
	    params.bottomMargin = UICommon.Instance().getTabBarHeight();
	    mMapView.setLayoutParams(params);
	}
	
	private void initMapView() {
		mMapView.setBuiltInZoomControls(true);
		MapController mMapController = mMapView.getController();
		GeoPoint point;
		// Zoom 15 applies to the fixed locations and the fallback centre; search results replace
		// it with mapSearchResults[2].
		int scale = 15;
		if (app_.getMapLocationFlag() == -1) {
			if (searchResultAllLineLat != null && searchResultAllLineLat.length > 0
					&& searchResultAllLineLon != null && searchResultAllLineLon.length > 0) {
				if (!"".equals(mapSearchResults[0])) {
					// getLatLon returns its argument, so the centre is GeoPoint(0, 0), the same
					// point drawPictureLay anchors the picture on.
					point = getLatLon(new GeoPoint(0, 0));
				} else {
					// GeoPoint takes microdegrees: 22.5 degrees becomes 22500000, and the int cast
					// truncates any further digits.
					point = new GeoPoint((int) (searchResultAllLineLat[0] * 1e6),
							(int) (searchResultAllLineLon[0] * 1e6));
				}
				scale = Integer.valueOf(mapSearchResults[2]);
			} else {
				point = new GeoPoint((int) (mLat1 * 1e6), (int) (mLon1 * 1e6));
			}
		} else if (app_.getMapLocationFlag() == 2) {
			point = new GeoPoint((int) (mLat_beijing * 1e6), (int) (mLon_beijing * 1e6));
		} else {
			point = new GeoPoint((int) (mLat_shenzhen * 1e6), (int) (mLon_shenzhen * 1e6));
		}
		mMapController.setCenter(point);
		mMapController.setZoom(scale);
	}

	private void drawPoint() {
		if (app_.getMapLocationFlag() == -1) {
			ArrayList<GeoPoint> geoPointList = new ArrayList<GeoPoint>();
			ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
			// One marker per route point; both branches give the same GeoPoint because getLatLon
			// returns its input.
			for (int i = 0; i < searchResultAllLineLat.length; i++) {
				if (!"".equals(mapSearchResults[0])) {
					GeoPoint point = new GeoPoint((int) (searchResultAllLineLat[i] * 1e6),
							(int) (searchResultAllLineLon[i] * 1e6));
					geoPointList.add(getLatLon(point));
				} else {
					geoPointList.add(new GeoPoint(
							(int) (searchResultAllLineLat[i] * 1e6),
							(int) (searchResultAllLineLon[i] * 1e6)));
				}
			}
			if (geoPointList != null) {
			    for (int i = 0; i < geoPointList.size(); i++) {
					OverlayItem item = new OverlayItem(geoPointList.get(i), "item" + i, "item" + i);
					item.setMarker(setPointMark(i));
					overlayItems.add(item);
				}

				// The overlay gets no default marker; each item carries its own from setPointMark.
				OverlayPoint itemOverlay = new OverlayPoint(null, mMapView);

				// Clearing removes the previous line, markers and picture; the line overlay is
				// then added before the marker overlay.
				mMapView.getOverlays().clear();

				drawPointToPointLine();

				mMapView.getOverlays().add(itemOverlay);

				for (int i = 0; i < overlayItems.size(); i++) {
					itemOverlay.addItem(overlayItems.get(i));
				}

			}
		}else{
		    GeoPoint point;
			if (app_.getMapLocationFlag() == 2) {
				point = new GeoPoint((int) (mLat_beijing * 1e6), (int) (mLon_beijing * 1e6));
			} else {
				point = new GeoPoint((int) (mLat_shenzhen * 1e6), (int) (mLon_shenzhen * 1e6));
			}
			
			OverlayItem item = new OverlayItem(point, "item", "item");
			// The single fixed marker uses mark_undetected, which is also passed as the overlay's
			// default marker.
			Drawable qualifiedMmark = getResources().getDrawable(R.drawable.mark_undetected);
			item.setMarker(qualifiedMmark);
			
			OverlayPoint itemOverlay = new OverlayPoint(qualifiedMmark, mMapView);

			mMapView.getOverlays().clear();

			mMapView.getOverlays().add(itemOverlay);

			itemOverlay.addItem(item);
		}
	}

	private Drawable setPointMark(int index) {
		Drawable qualifiedMmark = getResources().getDrawable(R.drawable.mark_qualify);
		Drawable undetectedMark = getResources().getDrawable(R.drawable.mark_undetected);
		Drawable alarmMmark = getResources().getDrawable(R.drawable.mark_alarm);
		Drawable earlyMmark = getResources().getDrawable(R.drawable.mark_early);
		Drawable lateMmark = getResources().getDrawable(R.drawable.mark_late);
		
		// The record is offset by currentTimePeriod: with an offset of 3, marker 0 reads record 3.
		String[] datas = FileCommon.Instance().splitStrings(allSearchDataStrings[currentTimePeriod + index], "\\,");
		// A status of "正常" or empty colours the marker by its result label; any other status gives
		// the alarm marker whatever the label is.
		if (datas[5].equals("正常") || datas[5].equals("")) {
			int searchCase = searchResultCase(allSearchResultStrings[currentTimePeriod + index], datas);
			// An off-time check (误点) is EARLY when its check time (datas[3]) is before its window
			// start (datas[1]), and LATE otherwise.
			switch (searchCase) {
			// DEFLAUT and QUALIFITY keep mark_qualify.
			case DEFLAUT: 
				break;
			case QUALIFITY:
				break;
			case UNDETECTED:
				qualifiedMmark = undetectedMark;
				break;
			case EARLY:
			qualifiedMmark = earlyMmark;
				break;
			case LATE:
			qualifiedMmark = lateMmark;
				break;
			default:
				break;
			}
		} else {
			qualifiedMmark = alarmMmark;
		}
		return qualifiedMmark;
	}

	private int searchResultCase(String strCase, String[] datas) {
		if ("合格".equals(strCase)) {
			return QUALIFITY;
		} else if ("漏检".equals(strCase)) {
			return UNDETECTED;
		} else if ("误点".equals(strCase)) {
			// Splits "date time" on the space, so index 0 is the date and 1 the time of the window
			// start and of the check.
			String[] start = FileCommon.Instance().splitStrings(datas[1], " ");
			String[] check = FileCommon.Instance().splitStrings(datas[3], " ");
			return FileCommon.Instance().checkIsStartTimeSimallerThanEndTime(start[0], check[0], start[1], check[1]) ? LATE : EARLY;
		}
		// Any other label, empty included, falls back to DEFLAUT and so to mark_qualify.
		return DEFLAUT;
	}

	/**
	 * Created when the fragment is constructed, so it runs on that thread's looper; the download
	 * thread posts here so drawing happens on the UI thread.
	 */
	Handler					mHandler		= new Handler() {
												@Override
												public void handleMessage(
														Message msg) {
													super.handleMessage(msg);
													if (msg.what == MessageID.MESSAGE_MAP_SEARCH_PICTURE.ordinal()) {
														// A null bitmap means the download could not be
														// decoded, so nothing is redrawn; otherwise markers
														// and line are rebuilt before the picture is added
														// last.
														if (mapPictureBM != null) {
															if (mMapView != null) {
																mMapView.getOverlays()
																		.clear();
																mMapView.refresh();
																initMapView();
																drawPoint();
															}
															drawPictureLay();
														}
													}
												}
											};
	/**
	 * Written by the download thread and read by the handler after the message arrives.
	 */
	Bitmap					mapPictureBM	= null;

	private void drawPictureLay() {
		if (mMapView != null) {
			GroundOverlay mGroundOverlay = new GroundOverlay(mMapView);
			if (mGroundOverlay != null) {
				int bmWidth = mapPictureBM.getWidth();
				int bmHeight = mapPictureBM.getHeight();
				mapPictureBM.getDensity();
				
				GeoPoint p2 = getLatLon(new GeoPoint(0, 0));
				// Scales the bitmap into a 371 by 192 box, keeping its aspect ratio.
				double rate = bmWidth * 1.0 / bmHeight;
				int mapPictureWidth;
				int mapPictureHeight;
				double maxRate = 371.0 / 192;
				// Example: a 742x192 bitmap has rate 3.86, above 1.93, so width 371 and height
				// 192*371/742 = 96; the ground size is then 48230000 by 12480000 microdegrees.
				if (rate > maxRate) {
					mapPictureWidth = 371;
					// Integer arithmetic: the product is taken before the division, so the result
					// is truncated once.
					mapPictureHeight = bmHeight * mapPictureWidth / bmWidth;
				} else {
					mapPictureHeight = 192;
					mapPictureWidth = bmWidth * mapPictureHeight / bmHeight;
				}
				// The ground is anchored at GeoPoint(0, 0), matching the centre initMapView uses
				// when a picture URL is present.
				Ground mGround = new Ground(mapPictureBM, p2,
						(int) (mapPictureWidth * 0.13 * 1e6),
						(int) (mapPictureHeight * 0.13 * 1e6));
				if (mMapView.getOverlays() != null) {
					mMapView.getOverlays().add(mGroundOverlay);
					mGroundOverlay.addGround(mGround); // 添加Ground
					mMapView.refresh();
				}
			}
		}
	}

	// draw multiPoint To one Line
	private void drawPointToPointLine() {
		// The overlay is added to the map before its line data is set.
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);
		graphicsOverlay.setData(drawLine(searchResultAllLineLat, searchResultAllLineLon));
	}

	/**
	 * Converts both arrays to microdegrees, builds one polyline through every point in order and
	 * draws it as a five-wide opaque red line.
	 */
	public Graphic drawLine(float[] lat, float[] lon) {
		int[] mLat = new int[lat.length];
		int[] mLon = new int[lon.length];
		for (int i = 0; i < lat.length; i++) {
			mLat[i] = (int) (lat[i] * 1E6);
			mLon[i] = (int) (lon[i] * 1E6);
		}

		ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
		// Reads mapSearchResults, so spllitMapSearchResult must have run before any line is drawn.
		if (!"".equals(mapSearchResults[0])) {
			for (int i = 0; i < lat.length; i++) {
				GeoPoint pt = new GeoPoint(mLat[i], mLon[i]);
				pointList.add(getLatLon(pt));
			}
		} else {
			for (int i = 0; i < lat.length; i++) {
				GeoPoint pt = new GeoPoint(mLat[i], mLon[i]);
				pointList.add(pt);
			}
		}
		Geometry lineGeometry = new Geometry();
		GeoPoint[] linePoints = new GeoPoint[pointList.size()];
		for (int i = 0; i < pointList.size(); i++) {
			linePoints[i] = pointList.get(i);
		}
		lineGeometry.setPolyLine(linePoints);

		Symbol lineSymbol = new Symbol();
		// Colour channels run 0 to 255; alpha 255 is fully opaque.
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 255;
		lineColor.green = 0;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 5);

		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	/**
	 * Item overlay whose item taps open a text dialog for the tapped marker's record.
	 */
	class OverlayPoint extends ItemizedOverlay<OverlayItem> {
		public OverlayPoint(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			System.out.println("item onTap: " + index);
			// Uses the same currentTimePeriod offset as setPointMark, so the dialog matches the
			// marker's colour.
			String[] datas = FileCommon.Instance().splitStrings(allSearchDataStrings[currentTimePeriod + index], "\\,");

			// Label-only text, kept if no record fields could be split.
			String text = getString(R.string.STR_004) + ":\n"
					+ getString(R.string.STR_003) + ":\n"
					+ getString(R.string.STR_005) + ":\n"
					+ getString(R.string.STR_006) + ":\n"
					+ getString(R.string.STR_007) + ":\n";
			if (datas != null) {
				String xunjianTime = datas[3];
				// A non-empty check time is put on its own line under its label.
				if (!"".equals(xunjianTime)) {
					xunjianTime = "\n" + datas[3];
				}
				text = getString(R.string.STR_004) + ":" + datas[0] + "\n"
						+ getString(R.string.STR_003) + ":" + xunjianTime
						+ "\n" + getString(R.string.STR_005) + ":" + datas[4]
						+ "\n" + getString(R.string.STR_006) + ":" + datas[5]
						+ "\n" + getString(R.string.STR_007) + ":" + datas[6];
			}
			CustomDialog pointTextDialog = DialogTools.createTextDialog(getActivity(), text);
			pointTextDialog.show();
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt, mapView);
			// Returns false after the base handling, so a tap on the map itself is reported as not
			// handled.
			return false;
		}

	}

	View.OnClickListener	calROuteClickListener		= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
															}
														};

	/**
	 * The right title button reopens the search settings screen.
	 */
	View.OnClickListener	rightTitleBtnListener		= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		getActivity(),
																		OTAMapSearchSetting.class);
																startActivity(intent);
															}
														};

	/**
	 * State of a paged detail dialog: the tapped point, the current page and the page count.
	 */
	CustomDialog			pointDetailDialog			= null;
	Button					forwardPage					= null;
	TextView				pageNumInfo					= null;
	Button					nextPage					= null;
	TextView				detailText					= null;
	int						tapIndex					= 0;
	int						pageIndex					= 0;
	int						allPage						= 0;

	private void createPointDetailDialog(int tapIndex) {
		if (pointDetailDialog == null) {
			pointDetailDialog = new CustomDialog(getActivity());
			pointDetailDialog.setContentView(R.layout.page_map_point_detail);
		}
		pageIndex = 0;
		allPage = 0;
		forwardPage = (Button) pointDetailDialog
				.findViewById(R.id.id_btn_map_point_forward_page);
		nextPage = (Button) pointDetailDialog
				.findViewById(R.id.id_btn_map_point_next_page);
		pageNumInfo = (TextView) pointDetailDialog
				.findViewById(R.id.id_txt_map_page_num);
		detailText = (TextView) pointDetailDialog
				.findViewById(R.id.id_txt_map_point_text);
		// Pages are whole groups of records per route point: 12 records and 4 points give 3 pages,
		// and integer division drops any remainder.
		allPage = allSearchDataStrings.length / searchResultAllLineLon.length;
		pageNumInfo.setText(String.valueOf(pageIndex + 1) + "/" + allPage);
		detailText.setText(getPointDetailText(0, tapIndex));
		// The dialog opens on the first page, so the back button starts disabled.
		forwardPage.setEnabled(false);
		if (allPage <= 1) {
			nextPage.setEnabled(false);
		} else {
			nextPage.setEnabled(true);
		}
		forwardPage.setOnClickListener(onChangePageButtonClickListener);
		nextPage.setOnClickListener(onChangePageButtonClickListener);

	}

	private String getPointDetailText(int page, int index) {
		String s = "";
		if ("".equals(searchResultAllLineLon)
				|| searchResultAllLineLon == null
				|| "".equals(allSearchDataStrings) || allSearchDataStrings == null) {
			return "";
		}
		// Page p of point i reads record points*p + i: with 4 points, page 2 of point 1 is record
		// 9.
		int dataIndex = searchResultAllLineLon.length * page + index;
		String[] datas = FileCommon.Instance().splitStrings(allSearchDataStrings[dataIndex], "\\,");
		s = getString(R.string.STR_004) + ":\n" + getString(R.string.STR_001)
				+ ":\n" + getString(R.string.STR_002) + ":\n"
				+ getString(R.string.STR_003) + ":\n"
				+ getString(R.string.STR_005) + ":\n"
				+ getString(R.string.STR_006) + ":\n"
				+ getString(R.string.STR_007) + ":\n";
		if (datas != null) {
			s = getString(R.string.STR_004) + ":" + datas[0] + "\n"
					+ getString(R.string.STR_001) + ":" + datas[1] + "\n"
					+ getString(R.string.STR_002) + ":" + datas[2] + "\n"
					+ getString(R.string.STR_003) + ":" + datas[3] + "\n"
					+ getString(R.string.STR_005) + ":" + datas[4] + "\n"
					+ getString(R.string.STR_006) + ":" + datas[5] + "\n"
					+ getString(R.string.STR_007) + ":" + datas[6];
		}
		return s;
	}

	View.OnClickListener	onChangePageButtonClickListener	= new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// One listener serves both buttons by view id; a
																	// click at either end breaks out early, keeping
																	// pageIndex within 0 to allPage - 1.
																	switch (v
																			.getId()) {
																	case R.id.id_btn_map_point_forward_page:
																		if (pageIndex > 0) {
																			pageIndex--;
																		} else {
																			break;
																		}
																		pageNumInfo
																				.setText(String
																						.valueOf(pageIndex + 1)
																						+ "/"
																						+ allPage);
																		detailText
																				.setText(getPointDetailText(
																						pageIndex,
																						tapIndex));
																		nextPage.setEnabled(true);
																		if (pageIndex <= 0) {
																			forwardPage
																					.setEnabled(false);
																		} else {
																			forwardPage
																					.setEnabled(true);
																		}
																		break;
																	case R.id.id_btn_map_point_next_page:
																		if (pageIndex < (allPage - 1)) {
																			pageIndex++;
																		} else {
																			break;
																		}
																		forwardPage
																				.setEnabled(true);
																		pageNumInfo
																				.setText(String
																						.valueOf(pageIndex + 1)
																						+ "/"
																						+ allPage);
																		detailText
																				.setText(getPointDetailText(
																						pageIndex,
																						tapIndex));
																		if (pageIndex >= (allPage - 1)) {
																			nextPage.setEnabled(false);
																		} else {
																			nextPage.setEnabled(true);
																		}
																		break;
																	default:
																		break;
																	}
																}

															};

	/**
	 * The request runs on a new thread, and the bitmap is handed over through mapPictureBM and a
	 * handler message.
	 */
	private void sendRequestCustomMapImage(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient hc = new DefaultHttpClient();
				HttpGet hg = new HttpGet(url);
				HttpResponse hr;
				try {
					hr = hc.execute(hg);
					// decodeStream returns null for data it cannot decode, which the handler
					// checks before drawing.
					mapPictureBM = BitmapFactory.decodeStream(hr.getEntity()
							.getContent());
					Message msg = new Message();
					msg.what = MessageID.MESSAGE_MAP_SEARCH_PICTURE.ordinal();
					mHandler.sendMessage(msg);
				} catch (Exception e) {
				} finally {
					// Shuts the connection manager down whether the request succeeded or failed.
					hc.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private GeoPoint getLatLon(GeoPoint geoPointOrginal) {
		/**
		 * 已改造为百度地图的API，不需要这个方法进行地理坐标转换。
		 */
		return geoPointOrginal;

	}
}
