/*
 * Downloads a JSON document from a server URL on a background thread and turns its list_help_item
 * array into HelpItem objects. doInBackground reads the response, parses it and records any I/O or
 * JSON error message. onPostExecute then hands the success flag, the error text and the list to
 * the listener on the main thread. The listener has to be set before the task finishes, because
 * onPostExecute calls it directly.
 */
package com.landenor.mypixeleditor.help;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpListLoader
    extends AsyncTask<Void, Void, Boolean>
{
    private final String serverUrl;
    /**
     * Stays empty on success. Otherwise it holds the localized message of the failure that stopped
     * the load.
     */
    private String lastError = "";
    private HelpListLoaderListener listener;
    /**
     * Filled only by doInBackground. If parsing fails midway, it keeps the entries added before
     * the bad one, and those are still passed to the listener.
     */
    private final List<HelpItem> listHelpItems;

    public HelpListLoader(String serverUrl)
    {
        this.serverUrl = serverUrl;
        listHelpItems = new ArrayList<>();

    }

    public void setHelpListLoaderListener(HelpListLoaderListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids)
    {
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            URL url = new URL(serverUrl);
            URLConnection connection = url.openConnection();
            // Try-with-resources closes the reader, and with it the connection's input stream,
            // even when reading throws.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream())))
            {
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                    // A newline is put back after each line because readLine strips it.
                    stringBuilder.append("\n");
                }
            }
        }
        catch (IOException exception)
        {
            lastError = exception.getLocalizedMessage();
            return false;
        }

        try
        {
            // convert String to json node
            JSONObject rootJsonNode = new JSONObject(stringBuilder.toString());
            // getJSONArray and getString throw when a key is missing, so a single entry without a
            // title or url fails the whole load with false.
            JSONArray helpJsonArray = rootJsonNode.getJSONArray("list_help_item");
            for (int i = 0; i < helpJsonArray.length(); i++)
            {
                JSONObject jsonObject = helpJsonArray.getJSONObject(i);
                HelpItem helpItem = new HelpItem();
                helpItem.title = jsonObject.getString("title");
                helpItem.url = jsonObject.getString("url");

                listHelpItems.add(helpItem);
            }
        }
        catch (JSONException e)
        {
            lastError = e.getLocalizedMessage();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean loadResult)
    {
        // Runs on the main thread after doInBackground, so the listener can update views directly.
        listener.onHelpListLoadFinish(loadResult, lastError, listHelpItems);
    }

    public interface HelpListLoaderListener
    {
        void onHelpListLoadFinish(
            boolean loadResult,
            String errorMessage,
            List<HelpItem> listHelpItems);
    }
}
