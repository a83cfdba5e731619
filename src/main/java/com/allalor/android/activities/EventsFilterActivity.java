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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a.ar;
import com.google.android.gms.maps.a.au;
import com.google.android.gms.maps.a.ba;
import com.google.android.gms.maps.a.bg;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.api.Constants;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.events.filter.EventControlFilterFragment;
import com.allalor.android.fragment.events.filter.EventFilter;
import com.allalor.android.fragment.events.filter.EventFilterListener;
import com.allalor.android.utils.GeoUtils;

/**
 * Lets the user pick a search centre on a map and a radius. A result carries "extra_filter" with
 * RESULT_OK; leaving any other way returns RESULT_CANCELED.
 */
public class EventsFilterActivity extends BaseActionBarActivity implements TextView.OnEditorActionListener, com.google.android.gms.maps.h, com.google.android.gms.maps.i, com.google.android.gms.maps.j, com.google.android.gms.maps.k, EventFilterListener 
{
	private EventControlFilterFragment filterFragment;
	
	private com.google.android.gms.maps.c map;
	private com.google.android.gms.maps.model.k marker;
	private com.google.android.gms.maps.model.e circle;
	
	EditText cityEditText;
	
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
		// Coordinates outside [-180, 180] leave location null, so no marker is drawn at start.
		// This includes the 999 written when no marker exists.
		this.location = (filter.latitude >= -180.0D) && (filter.latitude <= 180.0D) && (filter.longitude >= -180.0D) && (filter.longitude <= 180.0D) ? new LatLng(filter.latitude, filter.longitude) : null;
			
		this.radiusKm = filter.radiusKm;

		this.cityEditText = (EditText) findViewById(R.id.etCityEventFilterActivity);
		this.cityEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		this.cityEditText.setOnEditorActionListener(this);

		// When Constants.primaryKey is set, the city field is hidden; initMap hides the map too.
		if(Constants.primaryKey != null)
		{
			this.cityEditText.setVisibility(View.GONE);
		}			

		this.filterFragment = (EventControlFilterFragment) getSupportFragmentManager().findFragmentById(R.id.filterEventFilterActivity);

		initMap();

		// Only setResultFilter replaces this default result.
		setResult(RESULT_CANCELED);
	}


	@Override
	protected void onResume() 
	{
		super.onResume();

		// Retries in case no map was available earlier. initMap does nothing once map is set.
		initMap();

	}

	/**
	 * If the fragment yields no map, map stays null and the next call retries. RemoteExceptions
	 * are rethrown unchecked, so a failure here ends the activity.
	 */
	private void initMap() 
	{
		if (this.map == null)
		{
			
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapEventFilterActivity);
			
			if(Constants.primaryKey != null)
			{
				mapFragment.getView().setVisibility(View.GONE);
			}
			
			
			this.map = mapFragment.a();
			
			if(this.map != null)
			{
				try
				{
					this.map.a.c(true);
				}
				catch (RemoteException e)
				{
					throw new com.google.android.gms.maps.model.o(e);
				}
				
				// Register this activity as listener of the map.
				try
				{
					if(this == null)
					{
						this.map.a.a((au) null);
					}
					else
					{
						this.map.a.a(new com.google.android.gms.maps.f(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new com.google.android.gms.maps.model.o(e);
				}
				try
				{
					if(this == null)
					{
						this.map.a.a((bg) null);
					}
					else
					{
						this.map.a.a(new com.google.android.gms.maps.d(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new com.google.android.gms.maps.model.o(e);
				}
				try
				{
					if(this == null)
					{
						this.map.a.a((ba) null);
					}
					else
					{
						this.map.a.a(new com.google.android.gms.maps.g(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new com.google.android.gms.maps.model.o(e);
				}
				try
				{
					if(this == null)
					{
						this.map.a.a((ar) null);
					}
					else
					{
						this.map.a.a(new com.google.android.gms.maps.e(this.map, this));
					}
				}
				catch (RemoteException e)
				{
					throw new com.google.android.gms.maps.model.o(e);
				}
				
				// Draws the saved area as soon as the map exists.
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
		// Nothing is drawn while location is null; the new radius is kept for the next draw.
		this.radiusKm = km;
		
		drawSearchArea(this.location, this.radiusKm);
	}

	@Override
	public final void onFilterApplied(EventFilter filter) 
	{
		// The marker position is what gets saved, not the location field.
		if(this.marker != null)
		{
			LatLng location = this.marker.a();
			
			filter.latitude = location.b;
			filter.longitude = location.c_3;
		}
		else
		{
			// No location selected.
			filter.latitude = 999.0;
			// 999 lies outside the range initContent accepts, so it reads back as no location.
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
		
		data.putExtra("extra_filter", filter);
		
		setResult(RESULT_OK, data);
		
		finish();
	}

	/**
	 * With a key event, Shift+Enter is not consumed. Otherwise the action is consumed even for
	 * empty text, which starts no search.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean result = false;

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

		// The lookup runs on its own thread, not the UI thread.
		new AddressLookupThread(this, text).start();	
	}
	
	private com.google.android.gms.maps.model.k addMarker(LatLng latlng)
	{
		// Stays null while no map exists, so callers may store a null marker.
		com.google.android.gms.maps.model.k marker = null;
		
		if(this.map != null)
		{
			MarkerOptions options = new MarkerOptions();
			options.b = latlng;
			options.g = true;
			
			marker = this.map.a(options);
		}
		
		return marker;
	}

	final void updateSearchArea(LatLng latlng, int radiusKm)
	{
		if(latlng != null)
		{
			// Kilometres to metres, e.g. 25 km gives 25000 m.
			double radiusM = radiusKm * 1000;
			
			if(this.marker == null)
			{
				this.marker = addMarker(latlng);
			}
			else
			{
				this.marker.a(latlng);
			}
			
			if(this.map != null)
			{
				// Centres the camera on the marker without changing the zoom.
				this.map.a(com.google.android.gms.maps.b.a(this.marker.a()));
				drawCircle(latlng, (int) radiusM);
			}
		}
	}
	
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
				this.marker.a(latlng);
			}
			
			
			// Points radiusM away at 0, 90, 180 and 270 degrees bound the whole circle. Fitting
			// the camera to them keeps the circle in view; it then recentres on the marker.
			LatLng up = GeoUtils.offset(latlng, radiusM, 0);
			LatLng right = GeoUtils.offset(latlng, radiusM, 90);
			LatLng down = GeoUtils.offset(latlng, radiusM, 180);
			LatLng left = GeoUtils.offset(latlng, radiusM, 270);
			
			com.google.android.gms.maps.model.h boundsBuilder = new com.google.android.gms.maps.model.h().a(up).a(right).a(down).a(left);
			Preconditions.checkState(!Double.isNaN(boundsBuilder.c), "no included points");
			LatLngBounds bounds = new LatLngBounds(new LatLng(boundsBuilder.a, boundsBuilder.c), new LatLng(boundsBuilder.b, boundsBuilder.d));
			if(this.map != null)
			{
				this.map.a(com.google.android.gms.maps.b.a(bounds));
				this.map.a(com.google.android.gms.maps.b.a(this.marker.a()));
				drawCircle(latlng, (int) radiusM);
			}
		}
	}



	private void drawCircle(LatLng latlng, int radiusM) 
	{
		// An existing circle is moved and resized instead of adding a second one.
		if(this.circle != null)
		{
			try
			{
				this.circle.a.a(latlng);
			}
			catch (RemoteException e)
			{
				throw new com.google.android.gms.maps.model.o(e);
			}
			try
			{
				this.circle.a.a((double) radiusM);
			}
			catch (RemoteException e)
			{
				throw new com.google.android.gms.maps.model.o(e);
			}
		}
		else
		{
			// A new circle uses 6.0f and the pink and semi-transparent blue colours.
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.d = 6.0f;
			circleOptions.e = getResources().getColor(R.color.allalor_pink);
			circleOptions.f_3 = getResources().getColor(R.color.allalor_blue_semitrasnparent);				
			circleOptions.b = latlng;
			circleOptions.c_3 = radiusM;

			this.circle = this.map.a(circleOptions);			
		}
	}


	@Override
	public final void a(LatLng latlng)
	{
		// Moves the search centre to the given point and keeps the current radius.
		this.location = latlng;

		updateSearchArea(this.location, this.radiusKm);

		try
		{
			this.marker.a.h();
		}
		catch (RemoteException e)
		{
			throw new com.google.android.gms.maps.model.o(e);
		}
	}
	
	

	@Override
	public final void a(Location location) 
	{

		// Applies only while no marker exists, so it never overrides a point that was already
		// chosen.
		if(this.marker == null)
		{
			this.location = new LatLng(location.getLatitude(), location.getLongitude());

			updateSearchArea(this.location, this.radiusKm);
		}

	}

	@Override
	public final void a(com.google.android.gms.maps.model.k marker) 
	{
		// Takes the new centre from the given marker's position.
		this.location = marker.a();

		updateSearchArea(this.location, this.radiusKm);
	}
	
	@Override
	public final void onEventsClicked()
	{
		if(this.circle != null)
		{
			try
			{
				this.circle.a.a();
			}
			catch (RemoteException e)
			{
				throw new com.google.android.gms.maps.model.o(e);
			}
			// With the reference cleared, the next drawCircle builds a new circle instead of
			// updating this one.
			this.circle = null;
		}
	}

	@Override
	public final void onFinishRequested() 
	{
	}

	@Override
	public final void onFriendsClicked() 
	{
		// Redraws and refits the camera only when a centre exists.
		if(this.location != null)
		{
			drawSearchArea(this.location, this.radiusKm);
		}
	}

}
