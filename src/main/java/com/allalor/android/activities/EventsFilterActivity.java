/*
 * Lets the user pick a search centre and radius for the event filter on a map, and writes the
 * chosen filter back as the activity result. The centre can come from the saved EventFilter, a map
 * tap or long press, a marker drag, the device location or an address search started from the city
 * field. Each change goes through updateSearchArea or drawSearchArea, which share the single
 * marker and circle fields. EventControlFilterFragment reports radius changes and apply or restore
 * actions. The result is RESULT_CANCELED until onFilterApplied or onFilterRestored finishes with
 * RESULT_OK.
 */
package com.allalor.android.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapClickBridge;
import com.google.android.gms.maps.MapLongClickBridge;
import com.google.android.gms.maps.MarkerDragBridge;
import com.google.android.gms.maps.MyLocationChangeBridge;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.api.Constants;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.events.filter.EventControlFilterFragment;
import com.allalor.android.fragment.events.filter.EventFilter;
import com.allalor.android.fragment.events.filter.EventFilterListener;
import com.allalor.android.utils.GeoUtils;

public class EventsFilterActivity extends BaseActionBarActivity implements TextView.OnEditorActionListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMarkerDragListener, EventFilterListener 
{
	private EventControlFilterFragment filterFragment;
	
	/**
	 * Null until the map fragment provides a map; initMap tries again on each resume until it
	 * does.
	 */
	private GoogleMap map;
	/**
	 * The marker is created on first use and then only moved.
	 */
	private Marker marker;
	/**
	 * The circle is removed at the start of a marker drag and recreated the next time it is drawn.
	 */
	private Circle circle;
	
	EditText cityEditText;
	
	/**
	 * Search centre, or null when no valid centre is known.
	 */
	LatLng location;
	int radiusKm;
	Address address;
	
	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent(context, EventsFilterActivity.class);

		return intent;
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_events_filter);
		setProgressBarIndeterminateVisibility(false);

		setTitle(TitleFormatter.format(this, getString(R.string.title_activity_events_filter)));
		

		EventFilter filter = EventFilter.load(this);
		// Coordinates outside -180..180 mean no saved centre. onFilterApplied stores 999.0 for
		// that case, which arrives here as a null location, so no marker is drawn until the user
		// chooses one.
		this.location = (filter.latitude >= -180.0D) && (filter.latitude <= 180.0D) && (filter.longitude >= -180.0D) && (filter.longitude <= 180.0D) ? new LatLng(filter.latitude, filter.longitude) : null;
			
		this.radiusKm = filter.radiusKm;

		this.cityEditText = (EditText) findViewById(R.id.etCityEventFilterActivity);
		this.cityEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		this.cityEditText.setOnEditorActionListener(this);

		// When Constants.venueId is set, the city field is hidden; initMap hides the map too.
		if(Constants.venueId != null)
		{
			this.cityEditText.setVisibility(View.GONE);
		}			

		this.filterFragment = (EventControlFilterFragment) getSupportFragmentManager().findFragmentById(R.id.filterEventFilterActivity);

		initMap();

		// This is the default result, so leaving with Back returns RESULT_CANCELED.
		setResult(RESULT_CANCELED);
	}


	@Override
	protected void onResume() 
	{
		super.onResume();

		initMap();

	}

	private void initMap() 
	{
		// Listeners are registered only once, when the map is first obtained; if getMap returns
		// null, the whole setup repeats on the next resume.
		if (this.map == null)
		{
			
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapEventFilterActivity);
			
			if(Constants.venueId != null)
			{
				mapFragment.getView().setVisibility(View.GONE);
			}
			
			
			this.map = mapFragment.getMap();
			
			if(this.map != null)
			{
				try
				{
					// Each delegate call wraps RemoteException in RuntimeRemoteException, so a
					// failure here propagates out of initMap.
					this.map.delegate.setMyLocationEnabled(true);
				}
				catch (RemoteException e)
				{
					throw new RuntimeRemoteException(e);
				}
				
				// Register this activity as listener of the map.
				try
				{
					if(this == null)
					{
						this.map.delegate.setOnMapClickListener(null);
					}
					else
					{
						this.map.delegate.setOnMapClickListener(new MapClickBridge(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new RuntimeRemoteException(e);
				}
				try
				{
					if(this == null)
					{
						this.map.delegate.setOnMapLongClickListener(null);
					}
					else
					{
						this.map.delegate.setOnMapLongClickListener(new MapLongClickBridge(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new RuntimeRemoteException(e);
				}
				try
				{
					if(this == null)
					{
						this.map.delegate.setOnMyLocationChangeListener(null);
					}
					else
					{
						this.map.delegate.setOnMyLocationChangeListener(new MyLocationChangeBridge(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new RuntimeRemoteException(e);
				}
				try
				{
					if(this == null)
					{
						this.map.delegate.setOnMarkerDragListener(null);
					}
					else
					{
						this.map.delegate.setOnMarkerDragListener(new MarkerDragBridge(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new RuntimeRemoteException(e);
				}
				
				// The saved centre, if any, is shown without changing the zoom.
				if(this.location != null)
				{
					updateSearchArea(this.location, this.radiusKm);				
				}
			}
		}		
	}
	
	@Override
	public final void onKilometersChanged(int km) 
	{
		this.radiusKm = km;
		
		// A new radius is redrawn with zoom so the whole circle fits on screen.
		drawSearchArea(this.location, this.radiusKm);
	}

	@Override
	public final void onFilterApplied(EventFilter filter) 
	{
		if(this.marker != null)
		{
			// The marker's position, not the location field, becomes the saved filter centre.
			LatLng location = this.marker.getPosition();
			
			filter.latitude = location.latitude;
			filter.longitude = location.longitude;
		}
		else
		{
			// No location selected.
			filter.latitude = 999.0;
			filter.longitude = 999.0;
		}
				
		filter.save(this);
		
		setResultFilter(filter);
	}
	
	@Override
	public final void onFilterRestored(EventFilter filter) 
	{
		setResultFilter(filter);
	}

	private void setResultFilter(EventFilter filter)
	{
		Intent data = new Intent();
		
		// The filter is returned under extra_filter with RESULT_OK and the activity closes;
		// onFilterRestored takes this path without saving.
		data.putExtra("extra_filter", filter);
		
		setResult(RESULT_OK, data);
		
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean result = false;

		// A null event comes from an IME action such as search. A key event triggers the search
		// unless Shift is held, in which case returning false lets the view handle it. Empty text
		// starts no search, but the action is still consumed.
		if(event != null)
		{
			if(event.isShiftPressed() == false)
			{
				if(v.getText() != null && v.getText().length() > 0)
				{
					searchAddress(v.getText().toString());
				}

				result = true;
			}
		}
		else
		{
			if(v.getText() != null && v.getText().length() > 0)
			{
				searchAddress(v.getText().toString());
			}

			result = true;
		}

		return result;
	}

	private void searchAddress(String text) 
	{
		Toast.makeText(this, getString(R.string.msg_buscando_map_activity, text), Toast.LENGTH_LONG).show();

		// The toast only announces the search; AddressLookupThread, which receives this activity
		// and the text, does the lookup.
		new AddressLookupThread(this, text).start();	
	}
	
	private Marker addMarker(LatLng latlng)
	{
		// Returns null when the map is not ready; the marker is draggable so onMarkerDrag can move
		// the centre.
		Marker marker = null;
		
		if(this.map != null)
		{
			MarkerOptions options = new MarkerOptions();
			options.position = latlng;
			options.draggable = true;
			
			marker = this.map.addMarker(options);
		}
		
		return marker;
	}

	/**
	 * Moves or creates the marker, recentres the camera without changing the zoom, then draws the
	 * circle. The radius is converted with int arithmetic, so 5 km gives 5000 m. A null latlng
	 * does nothing.
	 */
	final void updateSearchArea(LatLng latlng, int radiusKm)
	{
		if(latlng != null)
		{
			double radiusM = radiusKm * 1000;
			
			if(this.marker == null)
			{
				this.marker = addMarker(latlng);
			}
			else
			{
				this.marker.setPosition(latlng);
			}
			
			if(this.map != null)
			{
				this.map.moveCamera(CameraUpdateFactory.newLatLng(this.marker.getPosition()));
				drawCircle(latlng, (int) radiusM);
			}
		}
	}
	
	/**
	 * Like updateSearchArea, but also zooms. Four points at radiusM to the north, east, south and
	 * west of the centre bound the circle; the camera fits those bounds and is then recentred on
	 * the marker.
	 */
	private void drawSearchArea(LatLng latlng, int radiusKm)
	{
		if(latlng != null)
		{
			double radiusM = radiusKm * 1000;
			
			if(this.marker == null)
			{
				this.marker = addMarker(latlng);
			}
			else
			{
				this.marker.setPosition(latlng);
			}
			
			
			LatLng up = GeoUtils.offset(latlng, radiusM, 0);
			LatLng right = GeoUtils.offset(latlng, radiusM, 90);
			LatLng down = GeoUtils.offset(latlng, radiusM, 180);
			LatLng left = GeoUtils.offset(latlng, radiusM, 270);
			
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder().include(up).include(right).include(down).include(left);
			// checkState throws IllegalStateException with the message no included points if the
			// builder's west edge is still NaN.
			Preconditions.checkState(!Double.isNaN(boundsBuilder.west), "no included points");
			// The bounds are assembled from the builder's edges, south-west corner first and
			// north-east corner second.
			LatLngBounds bounds = new LatLngBounds(new LatLng(boundsBuilder.south, boundsBuilder.west), new LatLng(boundsBuilder.north, boundsBuilder.east));
			if(this.map != null)
			{
				this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds));
				this.map.moveCamera(CameraUpdateFactory.newLatLng(this.marker.getPosition()));
				drawCircle(latlng, (int) radiusM);
			}
		}
	}



	private void drawCircle(LatLng latlng, int radiusM) 
	{
		// An existing circle is moved and resized in place; otherwise a new one is added with a
		// pink stroke and a semi-transparent blue fill.
		if(this.circle != null)
		{
			try
			{
				this.circle.delegate.setCenter(latlng);
			}
			catch (RemoteException e)
			{
				throw new RuntimeRemoteException(e);
			}
			try
			{
				this.circle.delegate.setRadius((double) radiusM);
			}
			catch (RemoteException e)
			{
				throw new RuntimeRemoteException(e);
			}
		}
		else
		{
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.strokeWidth = 6.0f;
			circleOptions.strokeColor = getResources().getColor(R.color.allalor_pink);
			circleOptions.fillColor = getResources().getColor(R.color.allalor_blue_semitrasnparent);				
			circleOptions.center = latlng;
			circleOptions.radius = radiusM;

			// Both callers reach this only when map is non-null.
			this.circle = this.map.addCircle(circleOptions);			
		}
	}


	@Override
	public final void onMapClick(LatLng latlng)
	{
		// A tap sets the centre and then opens the marker's info window.
		this.location = latlng;

		updateSearchArea(this.location, this.radiusKm);

		try
		{
			this.marker.delegate.showInfoWindow();
		}
		catch (RemoteException e)
		{
			throw new RuntimeRemoteException(e);
		}
	}

	@Override
	public final void onMapLongClick(LatLng latlng)
	{
		// A long press moves the search centre as a tap does.
		onMapClick(latlng);
	}
	
	

	@Override
	public final void onMyLocationChange(Location location) 
	{

		// The device location seeds the centre only while no marker exists, so it does not replace
		// a point already chosen.
		if(this.marker == null)
		{
			this.location = new LatLng(location.getLatitude(), location.getLongitude());

			updateSearchArea(this.location, this.radiusKm);
		}

	}

	@Override
	public final void onMarkerDrag(Marker marker) 
	{
		// During a drag the centre follows the marker; because onMarkerDragStart cleared the
		// circle, the first drag event adds a new one.
		this.location = marker.getPosition();

		updateSearchArea(this.location, this.radiusKm);
	}
	
	@Override
	public final void onMarkerDragStart()
	{
		if(this.circle != null)
		{
			try
			{
				this.circle.delegate.remove();
			}
			catch (RemoteException e)
			{
				throw new RuntimeRemoteException(e);
			}
			this.circle = null;
		}
	}

	@Override
	public final void onFinishRequested() 
	{
	}

	@Override
	public final void onMarkerDragEnd() 
	{
		// At drag end the view zooms again to fit the circle.
		if(this.location != null)
		{
			drawSearchArea(this.location, this.radiusKm);
		}
	}

}
