/*
 * Loads lesson entries from the lessons.xml asset into static caches shared by the whole process,
 * and bundles helpers for preferences, premium and billing checks, banner ads, network state and
 * storage paths. loadLessons picks language-specific tags from the LANGUAGE preference or the
 * default locale, joins media paths onto the decoded base URIs, and fills both a flat list and a
 * map keyed by level. getLessons, getLessonsByLevel and restoreState load lazily while the caches
 * are null, and reset clears them. Premium state comes from the static licensed flag in premium
 * builds, or else from a BillingManager created on first use. saveState and restoreState carry
 * both through a Bundle.
 */
package fr.norsavo.webroxtablethandset.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fr.norsavo.webroxtablethandset.StringIds;
import fr.norsavo.webroxtablethandset.controls.StringCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
* Loader de leçons générique
*/
public final class LessonLoader
{

	// lessons

	private static ArrayList lessons = null;
	/**
	 * Maps each level string to the lessons with that level, in document order. The maps it holds
	 * are the same objects as in lessons, so the "position" written in loadLessons shows in both.
	 */
	private static HashMap lessonsByLevel = null;

	// mount file semaphore, created with the class so every caller shares one
	static final Semaphore mountLock = new Semaphore(1);

	// licensed
	public static boolean licensed = false;

	// billing state
	public static BillingManager license;

	/**
	 * Récupération de la clef de préférence passée en paramètre 
	 *
	 * @param k Clef de préférence
	 *
	 * @return Null si la préférence n'est pas trouvée, Chaine de caractères sinon	 
	 */
	public static String getPreference(Context context, String k)
	{
		// Reads the app's default shared preferences. A missing key gives null, which callers such
		// as loadLessons and isHdEnabled treat as not set.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(k, null);
	}

	// SHA1 calculation

	public static String sha1(String input)
	{
		// Hashes the input's bytes in the platform default charset and returns lowercase hex. A
		// null input throws NullPointerException, which is not caught here.
		MessageDigest mDigest = null;
		StringBuffer sb = null;
		String result = null;
		byte[] b = null;

		try
		{
			mDigest = MessageDigest.getInstance("SHA-1");
			mDigest.update(input.getBytes());

			b = mDigest.digest();
			sb = new StringBuffer("");

			// Each byte is masked to 0..255 and offset by 0x100, so toString always gives three
			// hex digits; dropping the first leaves a zero-padded pair. For example, byte 0x0A
			// becomes 266, then "10a", then "0a". Twenty bytes give 40 characters.
			for (int i = 0; i < b.length; ++i)
				sb.append(Integer.toString((b[i] & 255) + 0x100, 16).substring(1));

			result = sb.toString();
		}
		catch (NoSuchAlgorithmException nsae)
		{
			// result stays null
		}

		return (result);
	}

	/**
	 * Compiles the expression again on every call and replaces every match. An invalid expression
	 * throws PatternSyntaxException to the caller.
	 */
	private static String regexReplace(String expression, String input, String replacement)
	{
		Pattern pattern;
		if ((pattern = Pattern.compile(expression)) != null)
		{
			Matcher m = pattern.matcher(input);
			if (m != null) input = m.replaceAll(replacement);
		}
		return(input);
	}

	//

	private static String getTagText(Element elem, String tag)
	{
		// Returns "" rather than null when the tag is absent or empty. getElementsByTagName
		// searches all descendants, not only direct children. Only the first match's first child
		// node is read, so text split across several child nodes comes back partial.
		String result = "";
		NodeList nl;

		nl = elem.getElementsByTagName(tag);

		if (nl != null && nl.getLength() > 0)
		{
			Node el = nl.item(0);
			if (el != null)
			{
				if (el.hasChildNodes())
				{
					Node n = el.getFirstChild();
					if (n != null)
						result = n.getNodeValue();
				}
			}
		}
		return(result);
	}

	// get loaded lessons list, loading them if needed

	public static ArrayList getLessons(Activity activity)
	{
		// Loads on the first call only. A failed load still leaves a non-null list that may be
		// empty or partial, so later calls do not retry.
		if (lessons == null) loadLessons(activity);

		return(lessons);
	}
	
	/**
	 * For non-premium users, rebuilds the container's content as a single banner anchored to the
	 * bottom and starts an ad request. For premium users it only hides the container.
	 */
	public static void showAd(Activity pActivity, View pContentView, int pContainerId, AdSize adSize) {
		if (!isPremiumUnlocked(pActivity.getBaseContext())) {
			ViewGroup adContainer;
			adContainer = (ViewGroup) pContentView.findViewById(pContainerId);
			adContainer.setVisibility(View.VISIBLE);
			
			if (adContainer != null) 
			{
				adContainer.removeAllViews();

			}
			adContainer = (ViewGroup) pContentView.findViewById(pContainerId);
			adContainer.setBackgroundColor(Color.parseColor("#000000"));
			
			// The ad unit id comes from string resources, so each build can supply its own.
			String adsUnitId = pActivity.getResources().getText(StringIds.ad_unit_id).toString();
			AdView adView = new AdView(pActivity);
			adView.setAdUnitId(adsUnitId);
			adView.setAdSize(adSize);
			adView.setBackgroundColor(Color.parseColor("#00EDEEED"));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, // width 
				RelativeLayout.LayoutParams.WRAP_CONTENT); // height 
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // anchor 
			adView.setLayoutParams(params);
			adContainer.setPadding(0, 0, 0, 0);
			adContainer.addView(adView);
			
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			// The emulator and the devices listed below receive test ads instead of live ones.
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

			adRequestBuilder.addTestDevice("2F2B086E89B12845809CBBC454AF4E6D");
			adRequestBuilder.addTestDevice("38331B1A41F500EC");
			adRequestBuilder.addTestDevice("31354D6D362300EC");
			adRequestBuilder.addTestDevice("015d24bce813fc18");
			adRequestBuilder.addTestDevice("E292F4DA29BB758D8082EEC28C47888A");
			adRequestBuilder.addTestDevice("4FBD8C8BE1509960EA30A2BB4CD5EDEB");

			Map<String,String> map = new HashMap<String,String>();

			// couleur du fond de l'annonce
			map.put("color_bg", "EDEEED");
			// couleur du fond du haut de l'annonce si dégradé d'arrière plan
			map.put("color_bg_top", "EDEEED");
			// couleur de la bordure de l'annonce
			map.put("color_border", "EDEEED");
			// couleur du lien de l'annonce
			map.put("color_link", "3A3A3A");
			// couleur du texte de l'annonce
			map.put("color_text", "3A3A3A");
			// couleur de l'url de l'annonce
			map.put("color_url", "3A3A3A");		

			adView.loadAd(adRequestBuilder.build());
		} else {
			ViewGroup adContainer = (ViewGroup) pContentView.findViewById(pContainerId);
			adContainer.setVisibility(View.GONE);
		}
	}
	
	// préférence valeur
	
	public static void putPreference(Activity activity, String k, String v) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(k, v);
		// commit writes synchronously, so a getPreference call right after it sees the new value.
		editor.commit();
	}
	
	public static void setHd(Activity activity, boolean enabled) {
		// Stored as "1" or "0"; isHdEnabled treats only "1" as enabled.
		putPreference(activity, "HD", enabled?"1":"0");

		isHdEnabled(activity);
	}

	// license state persistence

	public static void saveState(Bundle outState)
	{
		outState.putBoolean("IsLicenced", licensed);

		// The premium key is written only when a BillingManager exists. restoreState therefore
		// creates one only when the key is present.
		if (license != null)
			outState.putBoolean("IsPremium", license.premium);
	}

	public static void restoreState(Bundle outState, Activity activity)
	{
		if (outState != null)
		{
			// A bundle without this key gives false.
			licensed = outState.getBoolean("IsLicenced");

			if (outState.containsKey("IsPremium"))
			{
				if (license == null)
					license = new BillingManager(activity);

				license.premium = outState.getBoolean("IsPremium");
			}
		}

		// reload lessons

		if (lessons == null || lessonsByLevel == null)
			loadLessons(activity);
	}

	// lessons

	public static boolean isLoaded()
	{
		return(lessons != null);
	}

	//

	public static boolean isLicenseFlagSet(Context context)
	{
		// True only when the license_flag string resource is exactly "1".
		return(context.getString(StringIds.license_flag).toString().equals("1"));
	}

	/**
	 * Récupération du fichier de cache
	 *
	 * @param context Contexte
	 *
	 * @return Null en cas d'échec, l'objet fichier sinon	 
	 */
	protected static File getCacheFile(Context context, String k)
	{
		// Returns a File handle without creating the file. It is null when storage is not
		// writable, no storage directory is found, the cache directory cannot be made, or an
		// exception occurs.
		try
		{
			// Hashing turns any key into a fixed-length hex name with no path separators.
			k = sha1(k);

			// use cache dir if exist if writable

			if (canWriteStorage(context))
			{
				String path = getCacheDir(context);

				if (path != null)
				{
					File dir = new File(path);
					// mkdirs returns false when the directory already exists, so success is judged
					// by exists() instead.
					dir.mkdirs();

					if (dir.exists() == true)
						return(new File(path + File.separator + k));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return(null);
	}

	//

	public static HashMap getLessonsByLevel(Context context)
	{
		if (lessonsByLevel == null) loadLessons(context);

		return(lessonsByLevel);
	}

	//

	public static void lockOrientation(Activity activity)
	{
		// Requests SCREEN_ORIENTATION_SENSOR, which lets the display rotate with the device rather
		// than staying in one orientation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public static void reset()
	{
		// The next getLessons, getLessonsByLevel or restoreState call parses the XML again.
		lessons = null;
		lessonsByLevel = null;
	}

	// billing

	public static boolean isPremiumUnlocked(Context context)
	{
		// Premium builds rely only on the static licensed flag, such as the value restored from a
		// Bundle. Other builds ask a BillingManager, created on first use with the given context.
		if (isPremiumBuild(context))
		{
			return(licensed);
		}
		else
		{
			if (license == null)
				license = new BillingManager(context);

			return(license.premium);
		}
	}

	/**
	 * Both caches are replaced before parsing, so after a failure callers see empty or partial
	 * collections. TRUE is returned only when the whole document is processed without a caught
	 * exception.
	 */
	public static Boolean loadLessons(Context context)
	{
		boolean loaded = false;

		lessons = new ArrayList();
		lessonsByLevel = new HashMap();

		// load XML from assets directory

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		Document doc = null;
		InputStream stream = null;	

		try
		{
			dBuilder = dbFactory.newDocumentBuilder();
			stream = context.getResources().getAssets().open("lessons.xml");
			doc = dBuilder.parse(stream);
			Element rootElement = doc.getDocumentElement();

			//
			String baseURI = rootElement.getAttribute("base");
			// DOM getAttribute returns "" for a missing attribute, so both bases are non-null
			// here.
			String baseURIHD = rootElement.getAttribute("baseHD");

			try
			{
				
				// If decoding throws, the values stay as they were: both raw, or only baseURIHD
				// raw when the second call fails.
				baseURI = StringCodec.decode(baseURI);				
				baseURIHD = StringCodec.decode(baseURIHD);
				
			}
			catch (Exception text)
			{
			text.printStackTrace();
			}
			
			//
			NodeList ptsList = rootElement.getElementsByTagName("lesson");

			// content

			String prefix = Locale.getDefault().getLanguage();
			// A saved LANGUAGE choice overrides the system language. It also changes the process
			// default locale and the resources configuration, so later resource lookups follow it.
			String value = getPreference(context, "LANGUAGE");

			// check user last custom language choiced in settings

			if (value != null)
			{
				// update system locale

				Locale locale = new Locale(value);
				Locale.setDefault(locale);
				Resources rs = context.getResources();
				Configuration config = rs.getConfiguration();
				config.locale = locale;
				rs.updateConfiguration(config, rs.getDisplayMetrics());

				prefix = value;
			}

			// Only fr, es, de, pt, it and ja get their own suffix; any other language uses EN. For
			// example, "de" selects the tags titreDE, descriptionDE and imageDE.
			if (prefix.equals("fr")) prefix = "FR";
			else if (prefix.equals("es")) prefix = "ES";
			else if (prefix.equals("de")) prefix = "DE";
			else if (prefix.equals("pt")) prefix = "PT";
			else if (prefix.equals("it")) prefix = "IT";
			else if (prefix.equals("ja")) prefix = "JA";
			else prefix = "EN";

			final String titleTag = "titre" + prefix;
			final String descTag = "description" + prefix;
			final String imageTag = "image" + prefix;

			for (int i = 0; i < ptsList.getLength(); i++)
			{
				Element elem;

				elem = (Element) ptsList.item(i);
				HashMap map = new HashMap();
				// Zero-based position in the whole document, stored as a string like every other
				// value in the map.
				map.put("index", Integer.toString(i));

				value = getTagText(elem, "level"); 
				map.put("level", value);

				value = getTagText(elem, titleTag); 
				map.put("titre", value);

				//

				value = getTagText(elem, descTag);
				// Line breaks become spaces, runs of whitespace collapse to one space, and spaces
				// before a period are removed. For example, "Hello\n  world ." becomes "Hello
				// world .", then "Hello world .", then "Hello world.".
				if (value != null && value.length() > 0)
				{
					value = regexReplace("[\\x0d\\x0a]", value, " ");
					value = regexReplace("\\s{2,}", value, " ");
					value = regexReplace("\\s+\\.", value, ".");
					value = value.trim();
				}

				map.put("description", value);

				//

				String filename;

				// A lesson whose image tag for the current language is empty falls back to
				// imageFR.
				filename = getTagText(elem, imageTag); // utilise le tag Image propre à la langue

				// si il y a une image à afficher et pas de fichier indiqué pour la langue en cours on affiche l'image en français

				if (filename == null || filename.length() == 0) // si null alors utilise le tag Image FR par défaut
					filename = getTagText(elem, "imageFR");

				//

				String urlString = getTagText(elem, "video");
				String urlStringHD = null;
				String urlStringSlow = getTagText(elem, "videoSlow");
				String urlStringSlowHD = null;

				//

				if (filename != null && filename.length() > 0)
					filename = baseURI + filename;

				//

				if (urlString != null && urlString.length() > 0)
				{
					// The HD URL must be built first, because both URLs use the raw relative path
					// that the next line overwrites.
					urlStringHD = baseURIHD + urlString;
					urlString = baseURI + urlString;
				}

				//

				if (urlStringSlow != null && urlStringSlow.length() > 0)
				{
					urlStringSlowHD = baseURIHD + urlStringSlow;
					urlStringSlow = baseURI + urlStringSlow;
				}

				//

				map.put("image", filename);
				// An empty video tag stores "" for SD but null for HD, so readers must handle
				// both.
				map.put("video", urlString); // SD
				map.put("videoHD", urlStringHD); // HD
				map.put("videoSlow", urlStringSlow); // SD
				map.put("videoSlowHD", urlStringSlowHD); // HD

				//

				lessons.add(map);

				// fill maps by level too

				ArrayList items;

				// Lessons without a level tag are grouped under the key "". Lists are created on
				// first use of each level, which keeps document order inside each list.
				if ((items = (ArrayList) lessonsByLevel.get(map.get("level"))) == null)
					lessonsByLevel.put((String) map.get("level"), items = new ArrayList());

				items.add(map);
			}

			// add position in each level array

			Set set = lessonsByLevel.keySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) 
			{
				String cle = (String)iter.next();
				ArrayList arrayListItem = (ArrayList) lessonsByLevel.get(cle);

				// Positions are 1-based within each level. For example, lessons with levels A, B,
				// A get positions 1, 1 and 2.
				int i = 1;
				Iterator iter2 = arrayListItem.iterator();
				while (iter2.hasNext()) 
				{
					HashMap ml = (HashMap)iter2.next();
					ml.put("position", Integer.toString(i));
					i ++;
				}
			}

			//					

			loaded = true;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch(SAXException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			stream =  null;
		}

		return(loaded);
	}

	// network

	/**
	 * Récupération de l'état du réseau (connecté ou déconnecté)
	 *
	 * @param context Contexte
	 *
	 * @return Faux si le réseau est inaccessible, Vrai si le réseau est accessible
	 */
	public static Boolean isNetworkAvailable(Context context)
	{
		// True only when an active network exists and reports itself both available and connected.
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected());
    }

	/**
	 * True only when a network is active and wifi or, failing that, ethernet is connected. A
	 * connection over mobile data alone gives false.
	 */
	public static Boolean isWifiOrMobile(Context context)
	{
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		if (activeNetworkInfo != null && (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()))
		{
			NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifiNetwork != null && wifiNetwork.isConnected())
				result = true;
			else
			{
				NetworkInfo ethernetNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				if (ethernetNetwork != null && ethernetNetwork.isConnected())
					result = true;
			}
		}

        return (result);
    }

	/**
	 * Récupération du dossier de stockage principal
	 *
	 * @param context Contexte
	 *
	 * @return Null en cas d'échec, le chemin sinon
	 */
	public static String getStorageDir(Context context)
	{
		// The STORAGE preference wins when it is non-empty. Otherwise the external storage, data
		// and download cache directories are tried in that order. An empty result or any exception
		// gives null.
		String result = null;

		try
		{
			// can be overloaded by user preferences too

			result = LessonLoader.getPreference(context, "STORAGE");

			if (result == null || result.length() == 0)
			{
				// 1 - external storage
				if (result == null || result.length() == 0)
				{
					File dir = Environment.getExternalStorageDirectory();

					if (dir != null)
					{
						result = dir.getAbsolutePath();
					}
				}

				// 2 - data directory

				if (result == null || result.length() == 0)
				{
					File dir = Environment.getDataDirectory();

					if (dir != null)
					{
						result = dir.getAbsolutePath();
					}
				}

				// 3 - download cache directory

				if (result == null || result.length() == 0)
				{
					File dir = Environment.getDownloadCacheDirectory();

					if (dir != null)
					{
						result = dir.getAbsolutePath();
					}
				}
			}

			if (result == null || result.length() == 0)
				result = null;
		}
		catch (Exception e)
		{
			result = null;
		}

		return(result);
	}

	/**
	 * Récupération du dossier de cache 
	 *
	 * @param context Contexte
	 *
	 * @return Null en cas d'échec, le chemin sinon
	 */
	public static String getCacheDir(Context context)
	{
		String result = null;

		try
		{
			String path = getStorageDir(context);

			if (path != null && path.length() > 0)
				result = path + File.separator + context.getPackageName() + File.separator + "cache" + File.separator;
		}
		catch (Exception e)
		{

		}

		return(result);
	}

	public static boolean canWriteStorage(Context context)
	{
		boolean result = false;

		try
		{
			// Probes write access by creating and deleting a "mount" file under
			// <storage>/<package>. The semaphore stops concurrent callers from racing on the same
			// probe file.
			mountLock.acquire();

			String path = getStorageDir(context);

			if (path != null && path.length() > 0)
			{
				String extStoragePath = path + File.separator + context.getPackageName();

				File dir = new File(extStoragePath);
				File f = new File(extStoragePath + File.separator + "mount");

				// A probe file left behind by an earlier call is deleted, and a successful delete
				// alone counts as write access.
				if (f.exists() == true)
				{
					if (f.delete() == true)
						result = true;
				}
				else
				{
					if (dir.exists() == true || dir.mkdirs() == true)
					{
						if (f.createNewFile() == true)
						{
							if (f.delete() == true)
							{
								result = true;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				mountLock.release();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return(result);
	}

	/**
	 * Récupération de la disponibilité de la version HD
	 *
	 * @param context Contexte
	 *
	 * @return Faux si version SD activée ou inexistante, Vrai si version HD activée 
	 */
	public static boolean isHdEnabled(Context context)
	{
		boolean result = false;
		// A missing value, or anything other than "1" ignoring case, means HD is off.
		String value = getPreference(context, "HD");

		if (value != null)
			result = value.equalsIgnoreCase("1");

		return(result);
	}
	
	//	
	
	public static boolean isPremiumBuild(Context context)
	{		
		// A build is premium when the free_version resource equals "0".
		return(context.getResources().getText(StringIds.free_version).toString().toString().equals("0"));
	}
	
	//
	
	public static int getVersionCode(Activity activity) 
	{
		int result = 0;
		
		try 
		{
			PackageInfo pinfo;
			// Any failure leaves the result at 0.
			pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			result = pinfo.versionCode;
		}
		catch (Exception e)
		{
			
		}
		
		return(result);
	}	
	
	
	
	public static boolean isQnx()
	{
		// Compares the JVM os.name property exactly with "qnx".
		return(System.getProperty("os.name").equals("qnx"));
	}

	//
	// list of mounted storage paths read from /proc/mounts
	//

	public static String[] getExternalMounts()
	{
		final ArrayList<String> out = new ArrayList<String>();

		// The primary external storage path always comes first, even when /proc/mounts cannot be
		// read.
		out.add(Environment.getExternalStorageDirectory().getPath()); // emulated internal external storage

		String s = "";
		BufferedReader bufferedReader = null;

		try
		{
			bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));

			while ((s = bufferedReader.readLine()) != null)
			{
				// Tokens are split on spaces: first the device, then the mount point. A line with
				// fewer than two tokens throws and ends the scan early.
				StringTokenizer tokenizer = new StringTokenizer(s, " ");
				tokenizer.nextToken(); // device
				String mountPoint = tokenizer.nextToken(); // mount point

				if (mountPoint.equals(Environment.getExternalStorageDirectory().getPath()) == true)
					continue; // internal external storage (emulated) already added

				// removable storage identified by its mount name

				if (s.contains("/extSdCard") == true ||
					s.contains("/external") == true)
				{
					out.add(mountPoint);
				}
				else if (s.contains("/mnt") == true)
				{
					// For the rest, look for brute-force way to identify external storage

					if ((s.contains("vfat") == true && s.contains("vold") == true))
					{
						if (s.contains("/secure") == false &&
							s.contains("/asec") == false &&
							s.contains("/obb") == false &&
							s.contains("/dev/mapper") == false &&
							s.contains("tmpfs") == false)
						{
							out.add(mountPoint);
						}
					}
				}
				else if (s.contains("/dev/fuse") == true && s.contains("/storage/") == true)
				{
					if (s.contains("/secure") == false &&
						s.contains("/asec") == false &&
						s.contains("/obb") == false &&
						s.contains("/dev/mapper") == false &&
						s.contains("tmpfs") == false &&
						s.contains("legacy") == false)
					{
						out.add(mountPoint);
					}
				}
			}
		}
		catch (FileNotFoundException fnfe)
		{

		}
		catch (IOException ioe)
		{

		}
		catch (Throwable t)
		{
			// malformed line: keep the mounts found so far
		}
		finally
		{
			if (bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch (IOException ioe)
				{

				}
			}
		}

		// assign to string

		String[] strOutput = new String[out.size()];
		// Copies into an array in the order found, with the primary storage path at index 0.
		for (int i = 0; i < out.size(); i++)
			strOutput[i] = out.get(i);

		return(strOutput);
	}

}
