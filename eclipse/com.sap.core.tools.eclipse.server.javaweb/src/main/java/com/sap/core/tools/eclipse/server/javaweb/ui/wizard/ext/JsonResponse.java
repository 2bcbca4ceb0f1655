/*
 * Holds the search-result JSON that FetchMavenMetadata fills through Gson: a response wrapping a
 * list of documents, each exposing version fields through getters. No field is set here, so values
 * come only from deserialization.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext;

import java.util.List;

public class JsonResponse {
	private Response response;

	public class Response {
		private List<Doc> docs;

		public List<Doc> getDocs() {
			return docs;
		}
	}

	public class Doc {
		private String id;
		private String g;
		private String a;
		private String v;
		private String repositoryId;
		private String latestVersion;
		@SuppressWarnings("unused")
		private String timestamp;
		@SuppressWarnings("unused")
		private String[] text;
		@SuppressWarnings("unused")
		private String[] ec;

		public String getId() {
			return this.id;
		}

		public String getGroup() {
			return this.g;
		}

		public String getArtifactId() {
			return this.a;
		}

		public String getVersion() {
			return this.v;
		}

		public String getRepositoryId() {
			return this.repositoryId;
		}

		public String getLatestVersion() {
			return this.latestVersion;
		}
	}

	public Response getResponse() {
		return this.response;
	}

	/**
	 * Returns the first document's latestVersion. It returns null when the response or its docs
	 * list is missing, or when the list is empty.
	 */
	public String getLatestVersion() {
		if (this.getResponse() != null && this.getResponse().getDocs() != null && this.getResponse().getDocs().size() > 0)
			return this.getResponse().getDocs().get(0).getLatestVersion();
		return null;
	}
}
