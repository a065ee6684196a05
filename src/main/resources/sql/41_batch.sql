-- Batch jobs: what a media deposited in the media library (Mediatheque.uploadMediasByFolder, run by
-- MediaUploadJob from the fields of the folder's autoupload.properties) keeps beside the columns of
-- MEDIA: its description, author, copyright, keywords, theme, rubrique, structure and depositor.
ALTER TABLE MEDIA
  ADD COLUMN IF NOT EXISTS DESCRIPTION LONGTEXT,
  ADD COLUMN IF NOT EXISTS AUTEUR VARCHAR(255),
  ADD COLUMN IF NOT EXISTS COPYRIGHT VARCHAR(255),
  ADD COLUMN IF NOT EXISTS META_KEYWORDS LONGTEXT,
  ADD COLUMN IF NOT EXISTS THEMATIQUE VARCHAR(64),
  ADD COLUMN IF NOT EXISTS CODE_RUBRIQUE VARCHAR(64),
  ADD COLUMN IF NOT EXISTS CODE_RATTACHEMENT VARCHAR(64),
  ADD COLUMN IF NOT EXISTS CODE_REDACTEUR VARCHAR(64);
